/*
 * Shows a map widget's visual cell: a slideshow whose height follows the configured thumbnail
 * format, with an optional address block and top-right toolbar. The nested parameter class loads
 * per-widget settings. initUI applies them to the views, while getSlideshowUIParams and
 * applyThumbFormat override parent hooks to pass the pager colour and the slideshow height into
 * the parent cell's setup.
 */
package com.obvizo.v2.core.widgets.content.maps.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.PagerEffectListener
import com.obvizo.v2.core.common.views.grenadine.visual.views.WVisualGrenadineCell
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class WMapVisualCell : WVisualGrenadineCell<WMapVisualCell.WMapVisualCellUIParameters> {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
           : super(context, attrs, defStyleAttr)

    /**
     * Parent setup runs before the visibility changes below, so these settings override whatever
     * the parent set.
     */
    public override fun initUI(uiParameters: WMapVisualCellUIParameters) {
        super.initUI(uiParameters)

        mBottomInfoContainer.visibility = if (uiParameters.mShowAddress) View.VISIBLE else View.GONE
        mSlideShowCell.mTopRightActionContent.visibility = if (uiParameters.mShowToolbar) View.VISIBLE else View.GONE

        mSlideShowCell.mSlideshow.setPagerEffectListener(object : PagerEffectListener {
            override fun onPageChanged(view: View?, newPage: Int) {

            }

            // Plays the slide-pager feedback when the pager reports that a page is half scrolled.
            override fun onPageHalfScrolled(view: View?) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SLIDEPAGER, view)
            }
        })
    }

    override fun getSlideshowUIParams(uiParams: WMapVisualCellUIParameters):
            CommonListSlideshowCell.CommonSlideshowCellUIParameters {

        val uiSlideshowParams = super.getSlideshowUIParams(uiParams)
        // Only the active pager colour changes here; every other slideshow setting comes from the
        // parent.
        uiSlideshowParams.pagerOnColor = uiParams.pagerOnColor

        return uiSlideshowParams
    }

    /**
     * Height comes from the width left over. For example, a 1080 px screen, minus 2×24 of cell
     * padding and 16+16 of widget padding with no margins, gives w = 1000. RATIO_43 then yields
     * 751, GOLDEN_RATIO yields 618, and any other format gives a square of 1000.
     */
    override fun applyThumbFormat(uiParams: WMapVisualCellUIParameters) {
        val slideshowParams: ViewGroup.LayoutParams = mSlideShowCell.mSlideshowContent.layoutParams

        // Cell padding is counted on both sides, but only when thumbnail padding is on.
        val margin = if (uiParams.mThumbnailPaddingEnabled) uiParams.cellPadding * 2 else 0
        // widgetPadding must be set before this runs, because the !! throws on null.
        val w = (UiUtils.getScreenWidth(context) - margin - uiParams.widgetPadding!!.paddingLeft - uiParams.widgetPadding!!.paddingRight
                - uiParams.mMarginLeft - uiParams.mMarginRight)

        slideshowParams.height = when(uiParams.mThumbFormat) {
            SettingsConstants.ThumbFormat.RATIO_43 -> (w / 1.33).toInt()
            SettingsConstants.ThumbFormat.GOLDEN_RATIO -> (w / 1.618).toInt()
            else -> w
        }

        mSlideShowCell.mSlideshowContent.layoutParams = slideshowParams
    }

    /**
     * Fields can only be written by generateWidgetParameters, so a new instance keeps the
     * true/white defaults until that call.
     */
    class WMapVisualCellUIParameters: WVisualGrenadineCell.WVisualGrenadineCellUIParameters() {

        var mInfosEnabled = true
            private set
        var mShowAddress = true
            private set
        var mShowToolbar = true
            private set
        var pagerOnColor = Color.WHITE
            private set

        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): WMapVisualCellUIParameters {
            super.generateWidgetParameters(sectionId, widgetId)

            mInfosEnabled = WidgetsSettings.getGbsettingsWidgetsInfosEnabled(mWidgetId)
            mShowAddress = WidgetsSettings.getGbsettingsWidgetsShowAddress(mWidgetId)
            // The toolbar needs both its own setting and the bookmark module; if either is off, it
            // is hidden.
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(mWidgetId) &&
                    Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
            pagerOnColor = WidgetsSettings.getGbsettingsWidgetsPagerOnColor(mWidgetId)
            mThumbFormat = WidgetsSettings.getGbsettingsWidgetsThumbFormat(mWidgetId)

            // Returning this lets callers chain on the freshly filled parameters.
            return this
        }
    }
}
