package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet

import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings

/**
 * Form field made of one text field, styled with the field settings of the form section.
 */
abstract class GBFieldTextCommon : GBFieldCommon {

    protected val textField: GBTextFieldV2

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Created in init, so subclasses can reach textField right after construction, before
        // initField.
        textField = GBTextFieldV2(context)
        addView(textField, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Styles the text field and shows the title, the placeholder and the instructions of the field.
     * A required field must not be left empty.
     *
     * @param minLines the minimum number of lines of a multiline field
     */
    protected fun buildTextField(fieldObjectSettings: GBFieldObjectSettings, isSingleLine: Boolean, minLines: Int = 1) {
        // Single line and minimum lines are set before build(); the hint, helper text and checks
        // come after it.
        textField.setGBSettingsField(Settings.getGbsettingsSectionsField(fieldObjectSettings.sectionId), mIsRtl)
        textField.title = fieldObjectSettings.displayTitle
        textField.setSingleLine(isSingleLine)
        if (!isSingleLine) {
            // The minimum line count only applies to a multiline field and defaults to 1.
            textField.setMinLines(minLines)
        }
        textField.build()
        textField.hint = fieldObjectSettings.placeholder
        textField.helperText = fieldObjectSettings.instructions
        if (fieldObjectSettings.isRequired) {
            // Only a required field gets the mandatory check.
            textField.inputValidators.add(GBMandatoryFieldInputValidator())
        }
    }

    override fun manageLastField() {
        // The last field has its bottom spacing turned off.
        textField.spacingEnabled = !mIsLastField
    }

    override fun animateFieldError() {
        // Bounces 5 dp toward the reading direction (negative in RTL) over 300 ms.
        val direction = if (mIsRtl) -1f else 1f
        GBUIViewAnimator.init(textField)
            .bounce(GBUiUtils.convertDpToPixel(5, context) * direction, 0f)
            .duration(300)
            .build()
            .play()
    }

    /**
     * Shows the error of the input checks of the field (an empty required field), else an error without message
     * (a content in a wrong format)
     */
    override fun setErrorState() {
        if (!textField.forceInputValidation()) {
            textField.isError = true
        }
    }

    override fun setNormalState() {
        // isError is written only when in error, so a normal field is not touched.
        if (textField.isError) {
            textField.isError = false
        }
    }
}
