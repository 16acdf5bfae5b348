/*
 * Shows a map section item as a visual slideshow cell built on VisualGrenadineCell.
 * MapsListVisualCellUIParams gathers per-section settings: the info, address and toolbar toggles,
 * the default thumbnail, the thumb format and the border. initUI applies them after the parent's
 * setup by shaping the slideshow components, wiring pager feedback and toggling the address and
 * toolbar areas. applyThumbFormat sizes the slideshow content from the screen width and the chosen
 * aspect format.
 */
package com.obvizo.v2.core.maps.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.PagerEffectListener
import com.obvizo.v2.core.common.views.grenadine.visual.views.VisualGrenadineCell
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * View for the visual section list.<br></br>
 */
class MapsListVisualCell : VisualGrenadineCell<MapsListVisualCell.MapsListVisualCellUIParams> {

    class MapsListVisualCellUIParams : CommonListCellBaseUIParameters() {

        override fun hasHorizontalMargins(): Boolean = true

        /**
         * @return true if the section has informations activated in it settings, false otherwise
         */
        var mInfosEnabled: Boolean = true
            private set
        /**
         * @return true if the section show address button activated in it settings, false otherwise
         */
        var mShowAddress: Boolean = true
            private set
        /**
         * @return true if the section bookmark is activated in it settings, false otherwise
         */
        var mShowToolbar: Boolean = true
            private set

        override fun generateParameters(sectionId: String): MapsListVisualCellUIParams {
            super.generateParameters(sectionId)

            mInfosEnabled = Settings.getGbsettingsSectionsInfosEnabled(sectionId)
            mShowAddress = Settings.getGbsettingsSectionsShowaddress(sectionId)
            // The toolbar shows only if the section enables it and the bookmark module is present;
            // if either is false, it is hidden.
            mShowToolbar = (Settings.getGbsettingsSectionsShowToolbar(sectionId) && Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
            // Builds the fallback thumbnail bitmap from the section's thumb background setting.
            mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(Settings.getGbsettingsSectionsThumbBackground(sectionId))
            mThumbFormat = Settings.getGbsettingsSectionsThumbFormat(sectionId)

            mBorderColor = Settings.getGbsettingsSectionsBorderColor(sectionId)
            // Passes false as the second argument when reading the border size for this section.
            mBorderSize = Settings.getGbsettingsSectionsBorderSize(sectionId, false)

            return this
        }

    }

    /* ****************************************************************************** */
    /* ****************************************************************************** */

    /**
     * Background color used for the text painted over slideshow background
     */
    private val SLIDESHOW_COMPONENTS_BACKGORUND = Color.parseColor("#80000000")

    /**
     * Constructor.
     */
    constructor(context: Context) : this(context, null)

    /**
     * Constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /* ****************************************************************************** */
    /* ****************************************************************************** */

    override fun initUI(uiParams: MapsListVisualCellUIParams) {
        // The parent setup runs first; the steps below then set the slideshow shapes, the pager
        // listener and the visibilities on top of it.
        super.initUI(uiParams)

        // SlideshowCell - Slideshow background
        mSlideShowCell.applyShapeOnSlideshow(uiParams.mBackgroundShape)
        // SlideshowCell - Top-right component
        mSlideShowCell.applyShapeOnTopRightComponent(uiParams.mBackgroundShape,SLIDESHOW_COMPONENTS_BACKGORUND)
        // SlideshowCell - Bottom-right component
        mSlideShowCell.applyShapeOnBottomRightComponent(uiParams.mBackgroundShape,SLIDESHOW_COMPONENTS_BACKGORUND)

        // SlideshowCell - init SlideshowPager
        mSlideShowCell.mSlideshow.setPagerEffectListener(object : PagerEffectListener{
            // Triggers slide-pager feedback once a page is half scrolled; a completed page change
            // triggers nothing.
            override fun onPageHalfScrolled(view: View?) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SLIDEPAGER, view)
            }

            override fun onPageChanged(view: View?, newPage: Int) {}

        })

        // Address Button
        mBottomInfoContainer.visibility = when(uiParams.mShowAddress){
            true -> View.VISIBLE
            false -> View.GONE
        }

        // Hides the top-right action area whenever mShowToolbar is false, including when the
        // bookmark module is absent.
        mSlideShowCell.mTopRightActionContent.visibility = when(uiParams.mShowToolbar){
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * Width is the screen width minus the left and right cell margins, and also minus the paddings
     * when the cell background is not transparent. Height starts square and is divided by 1.33 for
     * RATIO_43 or by 1.618 for GOLDEN_RATIO, then truncated; any other format stays square. For
     * example, 1080 minus 16 and 16 margins gives 1048, and 8 and 8 paddings bring it to 1032.
     * RATIO_43 then gives a height of 775, and GOLDEN_RATIO gives 637.
     */
    override fun applyThumbFormat(uiParams: MapsListVisualCellUIParams) {
        val slideShowContent = mSlideShowCell.mSlideshowContent
        var width = UiUtils.getScreenWidth(context) - mCellMargins.left - mCellMargins.right
        if(uiParams.mCellBackgroundColor != Color.TRANSPARENT){
            width -= cellPaddings.left + cellPaddings.right
        }
        var height = width
        when (uiParams.mThumbFormat) {
            SettingsConstants.ThumbFormat.RATIO_43 -> height = (width / 1.33).toInt()
            SettingsConstants.ThumbFormat.GOLDEN_RATIO -> height = (width / 1.618).toInt()
        }
        // Writes both sizes back through the layoutParams setter so that the view is laid out
        // again with the new dimensions.
        val params = slideShowContent.layoutParams
        params.width = width
        params.height = height
        slideShowContent.layoutParams = params
    }


}
