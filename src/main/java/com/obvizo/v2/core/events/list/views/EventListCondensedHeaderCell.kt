/*
 * Inflates and styles the condensed date header row of an event list from per-section settings.
 * The nested parameters class is filled by generateParameters(sectionId), which first lets the
 * base class load shared values and then reads the date border, background, font and bullet
 * display from Settings. initUI applies those values to the date text and the background view. The
 * constructor's init block inflates the layout and binds the lateinit views, so initUI must only
 * run on a fully constructed cell.
 */
package com.obvizo.v2.core.events.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class EventListCondensedHeaderCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : GBFrameLayout(context, attrs, defStyle) {
    /**
     * Layout resource inflated into this cell in init.
     */
    private val ID = R.layout.event_list_condensed_header_cell

    // UI
    lateinit var mCellDate: GBTextView
    lateinit var mCellBackgroundView: GBBackgroundViewV2

    init {
        // Attaching to this cell makes the layout's views its children, which is what lets
        // findViews locate them by id right afterwards.
        LayoutInflater.from(context).inflate(ID, this, true)
        findViews()
    }

    fun findViews() {
        mCellBackgroundView = findViewById(R.id.cell_background)
        mCellDate = findViewById(R.id.cell_date)
    }

    /**
     * Replaces any existing layout params with full width and content height, and turns off
     * clipping for children and padding.
     */
    fun initUI(uiParams: EventListCondensedHeaderCellUIParameters) {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        clipChildren = false
        clipToPadding = false

        setIsRtl(uiParams.mIsRtl)
        mCellDate.setGBSettingsFont(uiParams.mDateFont)
        // Only the RTL case sets gravity, so for LTR the date keeps whatever gravity the layout
        // gives it.
        if (uiParams.mIsRtl) {
            mCellDate.gravity = Gravity.RIGHT
        }
        mCellBackgroundView.setSettingsShape(uiParams.mBackgroundShape)
        // The background color and its separate opacity value are merged into one color by
        // UiUtils.addOpacity.
        mCellBackgroundView.bgColor =
            UiUtils.addOpacity(uiParams.mDateBackground.color, uiParams.mDateBackground.opacity)
        mCellBackgroundView.borderColor = uiParams.mDateBorder.color
        // The border size from settings is converted from dp to pixels before the background view
        // gets it.
        mCellBackgroundView.borderSize = UiUtils.convertDpToPixel(uiParams.mDateBorder.size.toFloat())

        // A shadow is applied only when the section has horizontal margins and either the
        // background or the border color is non-zero. A color int of 0 is fully transparent, so
        // with both at 0 there is no visible shape to shade.
        if (uiParams.hasHorizontalMargins()) {
            if (uiParams.mDateBackground.color != 0 || uiParams.mDateBorder.color != 0) {
                mCellBackgroundView.setSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
            }
        }
    }

    open class EventListCondensedHeaderCellUIParameters : CommonListCellBaseUIParameters() {
        var mDateBorder: GBSettingsBorder = GBSettingsBorder()
            private set
        var mDateBackground: GBSettingsBackground = GBSettingsBackground()
            private set
        var mDateFont: GBSettingsFont = GBSettingsFont()
            private set
        var mBulletDisplay: SettingsConstants.BulletDisplayType = SettingsConstants.BulletDisplayType.START_DATE
            private set

        /**
         * Returns this so callers can build and use the parameters in one expression.
         */
        override fun generateParameters(sectionId: String): EventListCondensedHeaderCellUIParameters {
            super.generateParameters(sectionId)
            mDateBorder = Settings.getGbsettingsSectionsDateborder(sectionId)
            mDateBackground = Settings.getGbsettingsSectionsDatebackground(sectionId)
            mDateFont = Settings.getGbsettingsSectionsDatefont(sectionId)

            mBulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(sectionId)

            return this
        }
    }
}
