package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet

import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

/**
 * Form field showing a date. The date is not typed: a click on the field (on its overlay view) lets the user
 * choose it in a calendar.
 */
class GBFieldDatePicker : GBFieldTextCommon {

    /**
     * The field showing the chosen date
     */
    val dateField: GBTextFieldV2
        get() = textField

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(fieldObjectSettings, formUIParameters)
        buildTextField(fieldObjectSettings, true)
        // Not focusable, so no keyboard opens and no date can be typed. The overlay view takes the
        // click that opens the calendar.
        textField.viewEditText.isFocusable = false
        textField.initOverlayView()
    }
}
