package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet

/**
 * Form field where the user types an amount: a decimal number.
 */
class GBFieldPrice : GBFieldBasic {

    /**
     * The keyboard comes from GBFieldBasic by field type: a PRICE field allows decimals but no
     * sign.
     */
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
