/*
 * Displays one map entry as a card inside an immersive card banner, built on the generic
 * WImmersiveCardBannerCell. The constructor inflates the map-specific content into the inherited
 * content container, findViews binds its child views to the lateinit fields, and initUI styles
 * them from a WMapImmersiveCardBannerCellUIParameters. That parameters object keeps its defaults
 * until generateWidgetParameters reads the widget settings.
 */
package com.obvizo.v2.core.widgets.content.maps.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.immersive.ImmersiveCardBannerLinesLimits
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * View for the map immersive card banner item
 */
class WMapImmersiveCardBannerCell : WImmersiveCardBannerCell<WMapImmersiveCardBannerCell.WMapImmersiveCardBannerCellUIParameters> {

    /**
     * Layout inflated into mContentContainer by the constructor.
     */
    private val ID = R.layout.widget_map_immersive_card_banner_cell_content

    /**
     * Assigned only in findViews; reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mImageActionIcon: GBImageView
    lateinit var mDistance: GBTextView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosTopView: GBTextView
    lateinit var mInfosBottom1View: GBTextView

    lateinit var mBottomInfoContainer: GBRelativeLayout
    lateinit var mBottomInfoIcon: GBImageView
    lateinit var mBottomInfoText: GBTextView


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Setting MATCH_PARENT on the existing layout params makes the content container as tall
        // as its parent before the content is attached.
        mContentContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // attachToRoot is true, so the inflated views become children of mContentContainer and
        // findViewById can reach them from the cell.
        LayoutInflater.from(context).inflate(ID, mContentContainer, true)
    }

    /**
     * Each ID must exist in the inflated layout with a matching view type, or the assignment fails
     * at runtime.
     */
    override fun findViews() {
        mImageActionIcon = findViewById(R.id.immersive_cell_action_icon)
        mDistance = findViewById(R.id.immersive_cell_distance)
        mTitleView = findViewById(R.id.immersive_cell_title)
        mInfosTopView = findViewById(R.id.immersive_cell_infosTop)
        mInfosBottom1View = findViewById(R.id.immersive_cell_infosBottom1)

        mBottomInfoContainer = findViewById(R.id.immersive_cell_bottomInfo_container)
        mBottomInfoIcon = findViewById(R.id.immersive_cell_bottomInfo_icon)
        mBottomInfoText = findViewById(R.id.immersive_cell_bottomInfo_address)
    }

    override fun initUI(uiParameters: WMapImmersiveCardBannerCellUIParameters) {
        super.initUI(uiParameters)

        // The action icon and distance label share a black backdrop at 60% opacity, with the
        // corner radius taken from the configured background shape.
        mImageActionIcon.background =
                UiUtils.createRectangleBackground(UiUtils.addOpacity(Color.BLACK, 0.6f), uiParameters.mBackgroundShape.getRadiusBasedOnType(false))

        mDistance.background =
                UiUtils.createRectangleBackground(UiUtils.addOpacity(Color.BLACK, 0.6f), uiParameters.mBackgroundShape.getRadiusBasedOnType(false))

        // Each text view gets the RTL flag and its own font, and the top, title and bottom-1 views
        // also get a line cap from ImmersiveCardBannerLinesLimits.
        mInfosTopView.isRtl = uiParameters.mIsRtl
        mInfosTopView.setGBSettingsFont(uiParameters.mInfosFont)
        mInfosTopView.maxLines = ImmersiveCardBannerLinesLimits.infoTopLines()

        mTitleView.initWidgetUI(uiParameters.mWidgetId)
        mTitleView.titleView.setGBSettingsFont(uiParameters.mTitleFont)
        mTitleView.titleView.maxLines = ImmersiveCardBannerLinesLimits.titleLines()
        // The title ends with an ellipsis once it exceeds its line cap.
        mTitleView.titleView.ellipsize = TextUtils.TruncateAt.END

        mInfosBottom1View.isRtl = uiParameters.mIsRtl
        mInfosBottom1View.setGBSettingsFont(uiParameters.mSubtitleFont)
        mInfosBottom1View.maxLines = ImmersiveCardBannerLinesLimits.infoBottom1Lines()

        mBottomInfoContainer.isRtl = uiParameters.mIsRtl
        mBottomInfoText.isRtl = uiParameters.mIsRtl
        mBottomInfoText.setGBSettingsFont(uiParameters.mTextFont)
    }

    /**
     * Holds map-specific settings on top of the shared banner cell parameters; the setters are
     * private, so only generateWidgetParameters changes them.
     */
    class WMapImmersiveCardBannerCellUIParameters : WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams() {

        var mInfosTopEnabled = false
            private set
        var mInfosTopTemplate: String = ""
            private set
        var mInfosBottom1Enabled = false
            private set
        var mInfosBottom1Template: String = ""
            private set

        var mShowAddress: Boolean = true
            private set

        /**
         * Fills the base fields first, then overwrites this instance's fields from the widget
         * settings and returns the same instance.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams {
            super.generateWidgetParameters(sectionId, widgetId)

            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(widgetId)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(widgetId)
            mInfosBottom1Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottom1Template = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)
            // The toolbar is shown only when the widget enables it and the bookmark module is
            // present.
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(widgetId) && Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
            mShowAddress = WidgetsSettings.getGbsettingsWidgetsShowAddress(widgetId)

            return this
        }
    }
}
