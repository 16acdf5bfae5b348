package com.obvizo.v2.core.forms.fields

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.radiobutton.GBRadioField
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings

/**
 * [Form subview] Radio
 */
@SuppressLint("ViewConstructor")
class GBFormFieldRadio : GBFieldCommon {
    /**
     * Must stay above the init block. Properties and init blocks run in source order, so declared
     * later this would still be 0 when the layout is inflated.
     */
    private val ID = R.layout.form_field_radio

    init {
        // Inflate the layout before the views are looked up
        LayoutInflater.from(context).inflate(ID, this, true)
    }

    // region VIEWS'S LAYOUT
    private val fieldTitle = findViewById(R.id.field_instructions_title) as GBTextView
    private val fieldSubtitle = findViewById(R.id.field_instructions_subtitle) as GBTextView
    private val radioField = findViewById(R.id.form_radio_field) as GBRadioField
    // endregion

    // region VARIABLES
    private var selectionBoxStyle: GBSettingsSelectionBox? = null
    /**
     * Stays null until initField runs. Until then setErrorState changes no color, because
     * changeTitleBreakColors skips null colors.
     */
    private var errorColor: GBUIColor? = null

    /**
     * Makes setNormalState restore the header colors only after an error state, not on every call.
     */
    private var isError: Boolean = false
    // endregion

    interface OnSelectedRadioListener {
        fun onSelectedRadio(selectedOptionValue: String)
    }

    // region CONSTRUCTORS
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    // endregion

    /**
     * Init data for the widget layout according to GB settings
     * @param fieldObjectSettings Field settings
     * @param formUIParameters Form UI parameters
     */
    override fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(fieldObjectSettings, formUIParameters)

        // Bottom padding specific to this view
        this.setPadding(0, 0, 0, UiUtils.convertDpToPixel(30f))

        val styles = Settings.getGbsettingsSectionsCheckbox(fieldObjectSettings.sectionId)

        // Reset font line heights
        styles.headerTitleFont.resetLineHeight()
        styles.textFont.resetLineHeight()
        styles.headerHelperFont.resetLineHeight()


        // Kept so setNormalState can bring back the settings colors after an error.
        selectionBoxStyle = styles
        errorColor = GBUIColor(styles.errorColor)

        // GBTextViews styles
        radioField.setGBSettingsField(styles, mIsRtl)
        fieldTitle.setGBSettingsFont(styles.headerTitleFont)
        fieldSubtitle.setGBSettingsFont(styles.headerHelperFont)

        // Field TITLE
        val title = fieldObjectSettings.displayTitle
        if (title.isNotEmpty()) {
            fieldTitle.visibility = VISIBLE
            fieldTitle.text = title
        } else {
            fieldTitle.visibility = GONE
        }

        // Field SUBTITLE
        if (fieldObjectSettings.instructions.isNotEmpty()) {
            fieldSubtitle.visibility = VISIBLE
            fieldSubtitle.text = fieldObjectSettings.instructions
        } else {
            fieldSubtitle.visibility = GONE
        }

        // Bottom padding under the last visible header text
        if (fieldSubtitle.visibility == VISIBLE) {
            // Only the lowest visible header text gets the 14dp gap above the radio list. If both
            // the title and subtitle are hidden, neither is padded.
            fieldSubtitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f))
        } else if (fieldTitle.visibility == VISIBLE) {
            fieldTitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f))
        }
    }

    /**
     * Display radio buttons list
     * @param choicesArray List of options
     * @param defaultChoice Index selected at start
     */
    fun manageRadioButtons(choicesArray: ArrayList<String>, defaultChoice: Int) {
        // The list must be set before selecting, because the default is selected by its text, not
        // by its index.
        radioField.setRadioButtonList(choicesArray)

        // Check default (-1 = no default)
        if (defaultChoice != -1 && defaultChoice < choicesArray.size) {
            radioField.selectRadioButton(choicesArray[defaultChoice])
        } else {
            radioField.radioGroup.clearCheck()
        }
    }

    // Not applicable for this
    override fun manageLastField() {
        // Do nothing. If it's last field, the style is the same as the default
    }

    /**
     * Execute error animation for field title and subtitle
     */
    override fun animateFieldError() {
        playErrorAnimation()
    }

    override fun setErrorState() {
        // Title and subtitle both take the error color. Hidden headers are left unchanged.
        changeTitleBreakColors(errorColor?.toInt(), errorColor?.toInt())
        isError = true
    }

    override fun setNormalState() {
        if (isError) {
            isError = false
            // Restores the title and helper colors from the stored settings.
            changeTitleBreakColors(selectionBoxStyle?.headerTitleFont?.color, selectionBoxStyle?.headerHelperFont?.color)
        }
    }

    /**
     * Play an animation on current field
     */
    private fun playErrorAnimation() {
        // The bounce starts toward the reading direction: +5dp in left-to-right layouts and -5dp
        // in right-to-left ones, over 300 ms.
        val direction = if (mIsRtl) -1f else 1f
        GBUIViewAnimator.init(fieldTitle)
                .bounce(GBUiUtils.convertDpToPixel(5, context) * direction, 0f)
                .duration(300)
                .build()
                .play()
        GBUIViewAnimator.init(fieldSubtitle)
                .bounce(GBUiUtils.convertDpToPixel(5, context) * direction, 0f)
                .duration(300)
                .build()
                .play()
    }

    /**
     * Change TITLE and SUBTITLE colors
     * @param titleColor Title color
     * @param helperColor Subtitle color
     */
    private fun changeTitleBreakColors(titleColor: Int?, helperColor: Int?) {
        // A hidden view or a null color leaves that text's current color in place.
        if (fieldTitle.visibility == VISIBLE && titleColor != null) fieldTitle.setTextColor(titleColor)
        if (fieldSubtitle.visibility == VISIBLE && helperColor != null) fieldSubtitle.setTextColor(helperColor)
    }

    /**
     * Set the listener on radio field
     * @param onCheckedListener Listener's callback
     */
    fun setOnCheckListener(onCheckedListener: OnSelectedRadioListener?) {
        // This replaces any earlier listener on the group. RadioGroup also calls it for changes
        // made in code, such as the default selection or clearCheck in manageRadioButtons, if
        // those run after it is set. With a null argument the listener does nothing.
        radioField.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            onCheckedListener?.onSelectedRadio(radioField.selectedRadioText)
        }
    }

}
