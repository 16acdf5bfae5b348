/*
 * A grid cell view that inflates the shortcut layout into cellContent and exposes the icon, title,
 * subtitle and container for the indicator to fill. The shape, border, shadow and clip hooks pass
 * settings from the nested parameters class on to the base-class helpers. That class also reads
 * the alignment and icon colour from WidgetsSettings. The lateinit view fields are set only in
 * findViews, so reading any of them earlier throws UninitializedPropertyAccessException.
 */
package com.obvizo.v2.core.widgets.navigation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell
import com.obvizo.v2.data.SettingsConstants

class WListNavigationVisualShortcutCell : WidgetGrenadineCommonCell<WListNavigationVisualShortcutCell.WListNavigationVisualShortcutCellUIParameters> {
    private val ID = R.layout.widget_navigation_list_visual_shortcut_cell
    lateinit var mIvIcon : GBImageView
    lateinit var mTvTitle : GBTextView
    lateinit var mTvSubtitle: GBTextView
    lateinit var mCellContainer : LinearLayout

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attaching to cellContent places the layout inside the base cell's content area, so the
        // base-class padding and clipping apply to it.
        LayoutInflater.from(context).inflate(ID, cellContent, true)
    }

    override fun findViews() {
        mIvIcon = findViewById<GBImageView>(R.id.ivWNavigationListIcon)
        mTvTitle = findViewById<GBTextView>(R.id.tvWNavigationListTitle)
        mTvSubtitle = findViewById<GBTextView>(R.id.tvWNavigationListSubtitle)
        mCellContainer = findViewById<LinearLayout>(R.id.cell_container)
    }

    override fun applyShape() {
        // The background shape is applied only when shapeOnCell is set; otherwise the cell keeps
        // whatever shape the base class gives it.
        if (uiParameters.shapeOnCell) {
            val params : WListNavigationVisualShortcutCellUIParameters = uiParameters as WListNavigationVisualShortcutCellUIParameters
            manageCellShape(params.mBackgroundShape)
        }
    }

    override fun applyBorder() {
        manageCellBorder(uiParameters.cellBorder)
    }

    override fun applyShadow() {
        // The shadow is drawn with the same background shape, so its outline follows the cell's
        // corners.
        if(uiParameters.shadowOnCell) {
            val params : WListNavigationVisualShortcutCellUIParameters = uiParameters as WListNavigationVisualShortcutCellUIParameters
            manageCellShadow(params.mShadow, params.mBackgroundShape)
        }
    }

    override fun applyParentsClips() {
        // The parent view, or this cell when the parent is not a View, is passed as the point
        // where the clip change from cellContent upward stops.
        GBUiUtils.setParentsClipsUntil(cellContent, false, parent as? View ?: this)
    }

    override fun initUI(uiParameters: WListNavigationVisualShortcutCellUIParameters) {
        super.initUI(uiParameters)

        // One cellPadding value is applied equally to all four sides of the content.
        cellContent.setPadding(uiParameters.cellPadding, uiParameters.cellPadding, uiParameters.cellPadding , uiParameters.cellPadding)

        // The title takes mSubtitleFont and the subtitle takes mTextFont; both text views get the
        // same RTL flag.
        mTvTitle.setGBSettingsFont(uiParameters.mSubtitleFont)
        mTvTitle.setIsRtl(uiParameters.mIsRtl)
        mTvSubtitle.setGBSettingsFont(uiParameters.mTextFont)
        mTvSubtitle.setIsRtl(uiParameters.mIsRtl)
    }

    class WListNavigationVisualShortcutCellUIParameters : GrenadineWidgetUIParams() {
        var mIconColor = 0
            private set
        var mHorizontalAlign = SettingsConstants.HorizontalAlign.LEFT
            private set

        /**
         * Alignment is looked up by mWidgetId and icon colour by the widgetId argument. Until this
         * runs, the defaults are LEFT and 0. It returns this, so the indicator can cast the result
         * back to this class.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): GrenadineWidgetUIParams {
            super.generateWidgetParameters(sectionId, widgetId)

            mHorizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(mWidgetId)
            mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetId)
            return this
        }
    }
}
