package com.obvizo.v2.core.common.cell_parameters

import android.graphics.Bitmap
import android.graphics.Color

import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The UI parameters of a list cell, read once from the settings of its section and shared by all the cells
 * of the list. Each cell template extends it with its own parameters.
 */
open class CommonListCellBaseUIParameters {

    /**
     * Empty until generateParameters is called, and every value below keeps its default until
     * then. Only this class and its subclasses write them.
     */
    var mSectionId: String = ""
        protected set

    var mIsRtl: Boolean = false
        protected set

    // Fonts
    var mTitleFont: GBSettingsFont = GBSettingsFont()
        protected set
    var mSubtitleFont: GBSettingsFont = GBSettingsFont()
        protected set
    var mTextFont: GBSettingsFont = GBSettingsFont()
        protected set

    // Cell appearance
    var mCellBackgroundColor: Int = Color.TRANSPARENT
        protected set
    var mBackgroundShape: GBSettingsShape = GBSettingsShape()
        protected set
    var mShadow: GBSettingsShadow = GBSettingsShadow()
        protected set
    var mBorderColor: Int = Color.TRANSPARENT
        protected set
    var mBorderSize: Int = 0
        protected set
    var mDividerColor: Int = Color.TRANSPARENT
        protected set

    // Margins of the list around the cells
    var mMarginLeft: Int = 0
        protected set
    var mMarginTop: Int = 0
        protected set
    var mMarginRight: Int = 0
        protected set
    var mMarginBottom: Int = 0
        protected set

    // Thumbnail
    var mShowThumb: Boolean = true
        protected set
    var mThumbPosition: SettingsConstants.ThumbPosition = SettingsConstants.ThumbPosition.LEFT
        protected set
    var mThumbFormat: SettingsConstants.ThumbFormat = SettingsConstants.ThumbFormat.SQUARE
        protected set
    var mThumbShape: GBSettingsShape = GBSettingsShape()
        protected set
    var mDefaultBitmap: Bitmap? = null
        protected set

    // Infos
    var mShowInfos: Boolean = true
        protected set

    /**
     * Reads the parameters from the settings of the section.
     */
    open fun generateParameters(sectionId: String): CommonListCellBaseUIParameters {
        // A subclass override calls this first, then reads its own parameters for the same
        // section.
        mSectionId = sectionId
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)

        mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId)
        mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId)
        mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)

        mCellBackgroundColor = Settings.getGbsettingsSectionsCellBackgroundColor(sectionId)
        mBackgroundShape = Settings.getGbsettingsSectionsShape(sectionId)
        mShadow = Settings.getGbsettingsSectionsShadowWithFallback(sectionId)
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId)

        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true)
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true)
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true)
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true)

        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId)
        mThumbPosition = Settings.getGbsettingsSectionsThumbPosition(sectionId)
        mThumbShape = Settings.getGbsettingsSectionsShape(sectionId)

        // Border, thumbnail format, default bitmap and infos are not read here: they keep their
        // defaults unless a subclass sets them.
        return this
    }

    /**
     * @return true if the cells are detached from the left and right edges of the list
     */
    open fun hasHorizontalMargins(): Boolean = mMarginLeft > 0 || mMarginRight > 0
}
