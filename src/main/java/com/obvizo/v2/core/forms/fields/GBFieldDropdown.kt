/*
 * Hosts a single GBDropdown, created and added in the init block, and configures it in initField
 * from the section's dropdown settings, the field's title, placeholder and instructions, plus a
 * mandatory validator when the field is required. The error state is a flag on the dropdown:
 * setErrorState raises it only when the forced validation returns false, and setNormalState lowers
 * it. A user's choice also lowers it, through the wrapper built in setOnDropdownChoiceListener.
 * Spacing below the dropdown is turned off for the last field of the form.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.views.dropdown.GBDropdown
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings

/**
 * Form field where the user chooses one item in a list, styled with the dropdown settings of the form section.
 */
class GBFieldDropdown : GBFieldCommon {

    /**
     * The dropdown holding the items and the chosen one
     */
    val dropdown: GBDropdown

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        dropdown = GBDropdown(context)
        addView(dropdown, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * super.initField must run first, because it sets mIsRtl, which the styling call below reads.
     */
    override fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(fieldObjectSettings, formUIParameters)
        dropdown.setGBSettingsField(Settings.getGbsettingsSectionsDropdown(fieldObjectSettings.sectionId), mIsRtl)
        dropdown.title = fieldObjectSettings.displayTitle
        dropdown.hint = fieldObjectSettings.placeholder
        dropdown.helperText = fieldObjectSettings.instructions
        // A field that is not required gets no validator, so the forced validation in
        // setErrorState has nothing to reject.
        if (fieldObjectSettings.isRequired) {
            dropdown.inputValidators.add(GBMandatoryFieldInputValidator())
        }
    }

    /**
     * Sets the listener told of the choices of the user (none: null). A choice takes the field out of error.
     */
    fun setOnDropdownChoiceListener(listener: GBUIDropdown.OnItemSelectionListener?) {
        // A null listener is passed straight through and detaches any previous wrapper, instead of
        // being wrapped.
        if (listener == null) {
            dropdown.setOnItemSelectionListener(null)
            return
        }
        // The wrapper clears the error state before forwarding, so picking any item removes the
        // error before the caller's listener runs.
        dropdown.setOnItemSelectionListener(object : GBUIDropdown.OnItemSelectionListener {
            override fun onItemSelected(position: Int, item: String, view: View?) {
                setNormalState()
                listener.onItemSelected(position, item, view)
            }

            override fun onNothingSelected() {
                listener.onNothingSelected()
            }
        })
    }

    override fun manageLastField() {
        // The last field drops its bottom spacing; every other field keeps it.
        dropdown.setSpacingEnabled(!mIsLastField)
    }

    override fun animateFieldError() {
        // The sign mirrors the bounce: +5 dp to the right in LTR, -5 dp in RTL.
        val direction = if (mIsRtl) -1f else 1f
        GBUIViewAnimator.init(dropdown)
            .bounce(GBUiUtils.convertDpToPixel(5, context) * direction, 0f)
            .duration(300)
            .build()
            .play()
    }

    override fun setErrorState() {
        // The error flag is forced on only when validation returns false.
        if (!dropdown.forceInputValidation()) {
            dropdown.isError = true
        }
    }

    override fun setNormalState() {
        // Written only when set, so a field already in normal state is left untouched.
        if (dropdown.isError) {
            dropdown.isError = false
        }
    }
}
