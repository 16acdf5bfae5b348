/*
 * A form field view for a group of checkboxes. The layout is inflated when the view is
 * constructed. initField then applies the section's checkbox styling, shows the title and
 * instructions only when they are non-empty, and pads whichever of them sits lower. The error and
 * normal states recolor those two texts using colors stored by initField, so initField must run
 * first; before that, the stored colors are null and no color changes. Choices, selection and
 * check events all pass through to the inner GBCheckboxField.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox

import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.checkbox.GBCheckboxField
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings

import java.util.ArrayList

open class GBFormCheckbox : GBFieldCommon {

    /*
     * Private
     */
    private val ID = R.layout.checkbox_field_form
    private val fieldTitle: GBTextView
    private val fieldSubtitle: GBTextView
    private val checkboxField: GBCheckboxField

    private var isError: Boolean = false
    /**
     * Null until initField runs; setErrorState then leaves the text colors unchanged.
     */
    private var errorColor: GBUIColor? = null
    private var selectionBoxStyle: GBSettingsSelectionBox? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs after the super call in every constructor, so the three views are bound whichever
     * constructor is used.
     */
    init {
        LayoutInflater.from(context).inflate(ID, this, true)
        fieldTitle = findViewById(R.id.field_instructions_title)
        fieldSubtitle = findViewById(R.id.field_instructions_subtitle)
        checkboxField = findViewById(R.id.form_checkbox_field)
    }

    /**
     * Setup the view
     */
    override fun initField(gbfieldData: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(gbfieldData, formUIParameters)
        // Adds 30dp of space below the whole field.
        setPadding(0, 0, 0, UiUtils.convertDpToPixel(30f))
        val gbsettingsField = Settings.getGbsettingsSectionsCheckbox(gbfieldData.sectionId)
        gbsettingsField.headerTitleFont.resetLineHeight()
        gbsettingsField.textFont.resetLineHeight()
        gbsettingsField.headerHelperFont.resetLineHeight()
        // Kept so setNormalState can restore the title and helper font colors after an error.
        this.selectionBoxStyle = gbsettingsField
        errorColor = gbsettingsField.errorColor
        checkboxField.setGBSettingsField(gbsettingsField, mIsRtl)
        fieldTitle.setGBSettingsFont(gbsettingsField.headerTitleFont)
        fieldSubtitle.setGBSettingsFont(gbsettingsField.headerHelperFont)

        gbfieldData.displayTitle.let {
            if (it.isNotEmpty()) {
                fieldTitle.visibility = View.VISIBLE
                fieldTitle.setText(it)

            } else {
                fieldTitle.visibility = View.GONE
            }
        }
        gbfieldData.instructions.let {
            if (it.isNotEmpty()) {
                fieldSubtitle.visibility = View.VISIBLE
                fieldSubtitle.setText(it)
            } else {
                fieldSubtitle.visibility = View.GONE
            }
        }
        // The 14dp gap goes under the lower visible text: the subtitle if it is shown, otherwise
        // the title, and neither when both are hidden.
        if (fieldSubtitle.visibility == View.VISIBLE) {
            fieldSubtitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f))
        } else if (fieldTitle.visibility == View.VISIBLE) {
            fieldTitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f))
        }
    }

    fun manageCheckboxItems(choicesArray: ArrayList<String>) {
        checkboxField.setCheckBoxItemList(choicesArray)
    }

    override fun animateFieldError() {
        playErrorAnimation()
    }

    override fun setErrorState() {
        // Title and subtitle both take the error color.
        changeTitleBreakColors(errorColor?.toInt(), errorColor?.toInt())
        isError = true
    }

    override fun setNormalState() {
        isError = false
        // Restores the style's own font colors; any color still null leaves that text as it is.
        val titleTextColor = selectionBoxStyle?.headerTitleFont?.color
        val subtitleTextColor = selectionBoxStyle?.headerHelperFont?.color
        changeTitleBreakColors(titleTextColor, subtitleTextColor)
    }

    private fun playErrorAnimation() {
        // The bounce is 5dp converted to pixels. It is made negative for right-to-left layouts, so
        // the shake starts toward the reading direction.
        val dir = if (mIsRtl) -1f else 1f
        val viewAnimator = GBUIViewAnimator.init(fieldTitle).bounce(GBUiUtils.convertDpToPixel(5, context) * dir, 0f)
                .duration(300).build()
        viewAnimator.play()

        GBUIViewAnimator.init(fieldSubtitle).bounce(GBUiUtils.convertDpToPixel(5, context) * dir, 0f).duration(300).build().play()
    }


    private fun changeTitleBreakColors(titleColor: Int?, helperColor: Int?) {
        // Hidden texts are not recolored, and a null color leaves the current color in place.
        if (fieldTitle.visibility == View.VISIBLE && titleColor != null) {
            fieldTitle.setTextColor(titleColor)
        }

        if (fieldSubtitle.visibility == View.VISIBLE && helperColor != null) {
            fieldSubtitle.setTextColor(helperColor)
        }
    }

    fun setOnCheckListener(onCheckedListener: GBUICheckBoxField.OnCheckedListener?) {
        checkboxField.setCheckListener(onCheckedListener)
    }

    fun getSelectedItemsList() = checkboxField.listItemsSelected

    /**
     * An empty list unchecks every box. A non-empty list only checks the named items, so boxes
     * that are already checked stay checked.
     */
    fun setSelectedItems(selectedItems: ArrayList<String>) {
        if (selectedItems.isEmpty()) {
            cleanSelection()
        }
        for (item in selectedItems) {
            checkboxField.selectItem(item)
        }
    }

    private fun cleanSelection() {
        // Only children that are CheckBox instances are unchecked; other children of the group are
        // skipped.
        for (i in 0 until checkboxField.checkBoxGroupView.childCount) {
            if (checkboxField.checkBoxGroupView.getChildAt(i) is CheckBox) {
                val checkbox = checkboxField.checkBoxGroupView.getChildAt(i) as CheckBox
                checkbox.isChecked = false
            }
        }
    }

    override fun manageLastField() {

    }
}
