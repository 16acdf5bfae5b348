package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet

/**
 * Form field of a type the app does not know: it shows nothing.
 */
class GBFieldEmpty : GBFieldCommon {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * These no-ops let a field of unknown type sit in the form like any other field, with no look
     * of its own.
     */
    override fun manageLastField() {
        // Nothing shown
    }

    override fun animateFieldError() {
        // Nothing shown
    }

    override fun setErrorState() {
        // Nothing shown
    }

    override fun setNormalState() {
        // Nothing shown
    }
}
