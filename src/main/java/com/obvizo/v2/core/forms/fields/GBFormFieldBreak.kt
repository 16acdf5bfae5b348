/*
 * A section-break row in a form: a styled title and helper text with no input. Its error, normal
 * and last-field hooks do nothing.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings

open class GBFormFieldBreak : GBFieldCommon {
    private val ID = R.layout.form_field_break
    /**
     * White until initField replaces them with the section break fonts' colors.
     */
    var titleTextColor = Color.WHITE
    var helperTextColor = Color.WHITE

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /*
     * Private
     */
    private var titleTextView: GBTextView
    private var helperTextView: GBTextView

    init {
        LayoutInflater.from(context).inflate(ID, this, true)
        titleTextView = findViewById(R.id.field_break_title)
        helperTextView = findViewById(R.id.field_break_subtitle)
    }

    /*
     * Sets up the title and helper texts, with extra space above the field
     */
    override fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(fieldObjectSettings, formUIParameters)
        // 40dp above and 24dp below set the break apart from the neighboring fields.
        setPadding(0, UiUtils.convertDpToPixel(40f, context), 0, UiUtils.convertDpToPixel(24f))
        val titleGBSettingsFont = Settings.getGbsettingsSectionstitleBreaktitleFont(fieldObjectSettings.sectionId)
        titleGBSettingsFont.resetLineHeight()
        // Kept in the public property as well as applied to the view, so other code can read the
        // break's colors.
        titleTextColor = titleGBSettingsFont.color
        titleTextView.setGBSettingsFont(titleGBSettingsFont)

        val subtitleGBSettingsFont = Settings.getGbsettingsSectionstitleBreakhelperFont(fieldObjectSettings.sectionId)
        subtitleGBSettingsFont.resetLineHeight()
        helperTextColor = subtitleGBSettingsFont.color
        helperTextView.setGBSettingsFont(subtitleGBSettingsFont)

        val title = fieldObjectSettings.displayTitle
        if (title.isNotEmpty()) {
            titleTextView.text = title
            titleTextView.visibility = View.VISIBLE
        } else {
            titleTextView.visibility = View.GONE
        }
        // The helper text is looked up in Settings by section and field id rather than taken from
        // the field data. A null or empty value hides it.
        val helper = Settings.getGbsettingsSectionsFieldsSubtitle(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        if (helper == null || helper.isEmpty()) {
            helperTextView.visibility = View.GONE
        } else {
            helperTextView.text = helper
        }
    }

    /**
     * A break takes no input, so it has no error animation or error state.
     */
    override fun animateFieldError() {
        // Nothing to do here
    }

    override fun manageLastField() {
        // Nothing to do here
    }

    override fun setErrorState() {
        // Nothing to do here
    }

    override fun setNormalState() {
        // Nothing to do here
    }

}
