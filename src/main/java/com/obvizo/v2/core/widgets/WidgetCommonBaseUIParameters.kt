/*
 * Loads the look of a widget's cells from the widget's settings into the fields inherited from the
 * common list cell parameters, plus the widget's own background color and gradient.
 * generateWidgetParameters must run before the fields are read; until then the widget id is empty
 * and the background is transparent with a default gradient. The ids are stored first because
 * every lookup after them is keyed on the stored widget id.
 */
package com.obvizo.v2.core.widgets

import android.graphics.Color
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient

/**
 * The UI parameters of the cells of a widget, read from the settings of the widget. Each widget cell
 * extends them with its own parameters.
 */
open class WidgetCommonBaseUIParameters : CommonListCellBaseUIParameters() {

    var mWidgetId: String = ""
        protected set

    var mWidgetBackgroundColor: Int = Color.TRANSPARENT
        protected set

    var mWidgetBackgroundGradient: GBSettingsGradient = GBSettingsGradient()
        protected set

    /**
     * Reads the parameters from the settings of the widget [widgetId], whose items come from the section [sectionId].
     */
    open fun generateWidgetParameters(sectionId: String?, widgetId: String?): WidgetCommonBaseUIParameters {
        // Null ids become empty strings, so the settings lookups below are never handed null.
        mSectionId = sectionId ?: ""
        mWidgetId = widgetId ?: ""
        mIsRtl = WidgetsSettings.getGbsettingsWidgetsIsrtl(mWidgetId)

        mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(mWidgetId)
        mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(mWidgetId)
        mTextFont = WidgetsSettings.getGbsettingsWidgetsTextfont(mWidgetId)

        mWidgetBackgroundColor = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId)
        mWidgetBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolorgradient(mWidgetId)
        mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(mWidgetId)
        mBackgroundShape = WidgetsSettings.getGbsettingsWidgetsShape(mWidgetId)
        mShadow = WidgetsSettings.getGbsettingsWidgetsShadow(mWidgetId)
        val border = WidgetsSettings.getGbsettingsWidgetsCellBorder(mWidgetId)
        mBorderColor = border.color
        mBorderSize = border.size

        val margin = WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId)
        mMarginLeft = margin.getMarginLeft()
        mMarginTop = margin.getMarginTop()
        mMarginRight = margin.getMarginRight()
        mMarginBottom = margin.getMarginBottom()

        mShowThumb = WidgetsSettings.getGbsettingsWidgetsShowthumb(mWidgetId)
        mThumbPosition = WidgetsSettings.getGbsettingsWidgetsThumbPosition(mWidgetId)
        mThumbFormat = WidgetsSettings.getGbsettingsWidgetsThumbFormat(mWidgetId)
        // The same shape setting serves both the cell background and the thumbnail.
        mThumbShape = WidgetsSettings.getGbsettingsWidgetsShape(mWidgetId)
        // The fallback thumbnail is generated from the widget's thumb background setting.
        mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(WidgetsSettings.getGbsettingsWidgetsThumbBackground(mWidgetId))

        return this
    }
}
