package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * View class used when a custom view section is not active
 */
class CustomInactiveSectionView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    GBConstraintLayout(context, attrs, defStyleAttr) {

    // region Attributes
    /**
     * The icon displayed on the custom section
     */
    var customInactiveSectionIcon: GBImageView

    /**
     * The title displayed on the custom section
     */
    var customInactiveSectionTitle: GBTextView

    /**
     * The subtitle displayed on the custom section
     */
    var customInactiveSectionSubTitle: GBTextView
    // endregion

    // region Constructors
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    /**
     * Runs after the superclass constructor, so the inflated children attach to this view and can
     * be looked up right away.
     */
    init {
        LayoutInflater.from(context)
            .inflate(com.obvizo.v2.R.layout.custom_inactive_section_view, this, true)

        customInactiveSectionIcon =
            findViewById(com.obvizo.v2.R.id.custom_inactive_section_icon)
        customInactiveSectionTitle =
            findViewById(com.obvizo.v2.R.id.custom_inactive_section_title)
        customInactiveSectionSubTitle =
            findViewById(com.obvizo.v2.R.id.custom_inactive_section_subtitle)
    }
    // endregion

    // region Public methods
    /**
     * Update layout colors and display.
     *
     * @see GBImageView.setColorFilter
     *
     * @see GBTextView.setWidthToFit
     * @see GBTextView.setGBSettingsFont
     *
     * @param mSectionId the section id
     */
    public fun refreshUI(mSectionId: String) {
        // Direction, background and fonts all come from the settings for this section id, so the
        // same view can be restyled for another section.
        val isRtl: Boolean = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        setIsRtl(isRtl)
        setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId))

        // The title font also supplies the icon tint, so the icon always matches the title color.
        val sectionTitleFont = Settings.getGbsettingsSectionsTitlefont(mSectionId)
        // section title icon
        customInactiveSectionIcon.setColorFilter(sectionTitleFont.color)
        // section title label
        customInactiveSectionTitle.setWidthToFit(true)
        customInactiveSectionTitle.setGBSettingsFont(sectionTitleFont)
        // The title text is always the shared inactive-section label, whatever the section id.
        customInactiveSectionTitle.text = Languages.getInactiveSection()
        // section subtitle
        val sectionSubTitleFont = Settings.getGbsettingsSectionsSubtitlefont(mSectionId)
        // Only the font is applied here. The subtitle text is left as the layout or caller set it.
        customInactiveSectionSubTitle.setGBSettingsFont(sectionSubTitleFont)
    }
    // endregion
}
