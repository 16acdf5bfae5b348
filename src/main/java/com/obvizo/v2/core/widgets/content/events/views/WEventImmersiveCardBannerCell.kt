/*
 * Builds an event card banner cell on top of the immersive card banner cell by inflating its own
 * content into the parent's content container. It styles a date bullet, two info lines, a title
 * and an address row. Settings are read per widget into WEventImmersiveCardBannerCellUIParameters
 * by generateWidgetParameters, and initUI then applies them to the views that findViews located.
 * setDateText is then called per item to pick which part of the date bullet shows. findViews must
 * have assigned the view fields before initUI or setDateText touches them.
 */
package com.obvizo.v2.core.widgets.content.events.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.immersive.ImmersiveCardBannerLinesLimits
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class WEventImmersiveCardBannerCell : WImmersiveCardBannerCell<WEventImmersiveCardBannerCell.WEventImmersiveCardBannerCellUIParameters> {

    /**
     * Every view field below is lateinit and assigned only in findViews, so reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mToolbarIcon: GBImageView
    lateinit var mDateBulletContainer: ConstraintLayout
    lateinit var mDateBulletDay: GBTextView
    lateinit var mDateBulletMonth: GBTextView
    lateinit var mDateBulletMention: GBTextView
    lateinit var mDateBulletAllDayIcon: GBImageView
    lateinit var mInfosTopView: GBTextView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosBottomView: GBTextView
    lateinit var mBottomInfoContainer: GBRelativeLayout
    lateinit var mBottomInfoIcon: GBImageView
    lateinit var mBottomInfoText: GBTextView

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The existing layout params of the content container are set to MATCH_PARENT height
        // before inflating. Inflating with attachToRoot true adds the event layout as a child of
        // that container, not of the cell itself.
        mContentContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        LayoutInflater.from(context).inflate(R.layout.widget_event_immersive_card_banner_cell_content, mContentContainer, true)
    }

    /**
     * Passes 0 as defStyleAttr, and the next constructor also passes null attrs, so all three
     * constructors end in the one that inflates the content.
     */
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context): this(context, null)

    /**
     * Looks up each view by id inside the cell, including the inflated event layout;
     * mBottomInfoText is bound to the bottomInfo_address id.
     */
    override fun findViews() {
        mToolbarIcon = findViewById(R.id.immersive_cell_action_icon)
        mDateBulletContainer = findViewById(R.id.immersive_cell_date_container)
        mDateBulletDay = findViewById(R.id.immersive_bullet_date_day)
        mDateBulletMonth = findViewById(R.id.immersive_bullet_date_month)
        mDateBulletMention = findViewById(R.id.immersive_bullet_date_mention)
        mDateBulletAllDayIcon = findViewById(R.id.immersive_bullet_date_all_day_icon)
        mInfosTopView = findViewById(R.id.immersive_cell_infosTop)
        mTitleView = findViewById(R.id.immersive_cell_title)
        mInfosBottomView = findViewById(R.id.immersive_cell_infosBottom)
        mBottomInfoContainer = findViewById(R.id.immersive_cell_bottomInfo_container)
        mBottomInfoIcon = findViewById(R.id.immersive_cell_bottomInfo_icon)
        mBottomInfoText = findViewById(R.id.immersive_cell_bottomInfo_address)
    }

    override fun initUI(params: WEventImmersiveCardBannerCellUIParameters) {
        super.initUI(params)

        // Toolbar icon
        mToolbarIcon.run {
            // When the toolbar is shown, the icon gets a black background at 60% opacity, with a
            // corner radius from the cell's background shape via getRadiusBasedOnType(false).
            // Otherwise it is GONE and takes no space. mShowToolbar may already have been forced
            // off in generateWidgetParameters.
            val showIcon = if (params.mShowToolbar){
                background = UiUtils.createRectangleBackground(
                        UiUtils.addOpacity(Color.BLACK, 0.6f),
                        params.mBackgroundShape.getRadiusBasedOnType(false)
                )
                true
            } else false

            visibility = if (showIcon) View.VISIBLE else View.GONE
        }

        // Date bullet
        mDateBulletDay.gbSettingsFont = params.mBulletMainFont.resetLineHeight().resetLetterSpacing()
        mDateBulletMonth.gbSettingsFont = params.mBulletSecondaryFont.resetLineHeight().resetLetterSpacing()
        mDateBulletMention.gbSettingsFont = params.mBulletSecondaryFont.resetLineHeight().resetLetterSpacing()
        // The all-day icon is an "all_day" GBIcon using the bullet icon color, and its bitmap
        // comes from DataManager's settings icons.
        val iconSetting = GBIcon("all_day", params.mBulletIconColor)
        mDateBulletAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(iconSetting))

        mDateBulletContainer.run {
            // For a ROUND shape the radius is Float.MAX_VALUE, which toInt() on the solid-color
            // path turns into Int.MAX_VALUE. Any other shape gets its radius from
            // GBUiUtils.getRadiusForShape on the built GBUIShape.
            val radius = if (params.mBulletShape.type == GBUIShape.ShapeType.ROUND) Float.MAX_VALUE
                         else GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(params.mBulletShape))
            val bgParams = params.mBulletBackground

            // An enabled gradient is drawn with the float radius; otherwise a solid rectangle uses
            // the background color with the radius as an Int.
            background = if (bgParams.gradient.isEnabled) bgParams.gradient.generateDrawable(radius)
                         else UiUtils.createRectangleBackground(bgParams.color, radius.toInt())
        }

        // Infos Top
        mInfosTopView.run {
            setIsRtl(params.mIsRtl)
            gbSettingsFont = params.mInfosFont
            // The info top, title and info bottom views each take their maximum line count from
            // ImmersiveCardBannerLinesLimits.
            maxLines = ImmersiveCardBannerLinesLimits.infoTopLines()
        }

        // Title View
        mTitleView.run {
            // The title font, line limit and ellipsizing are applied to the inner titleView after
            // initWidgetUI, so these are the last values set on it here.
            initWidgetUI(params.mWidgetId)
            titleView.gbSettingsFont = params.mTitleFont
            titleView.maxLines = ImmersiveCardBannerLinesLimits.titleLines()
            // Text beyond titleLines() lines is cut at the end with an ellipsis.
            titleView.ellipsize = TextUtils.TruncateAt.END
        }

        // Infos bottom
        mInfosBottomView.run {
            setIsRtl(params.mIsRtl)
            gbSettingsFont = params.mSubtitleFont
            maxLines = ImmersiveCardBannerLinesLimits.infoBottom1Lines()
        }

        // Bottom address
        mBottomInfoContainer.setIsRtl(params.mIsRtl)
        mBottomInfoText.run {
            setIsRtl(params.mIsRtl)
            gbSettingsFont = params.mTextFont
        }
    }

    /**
     * Shows exactly one form of the bullet, in priority order: the all-day icon, then nowMention,
     * then day and month together. For example, day "12" with month null, no mention and no
     * all-day flag falls to the else branch and hides the whole container.
     */
    fun setDateText(day: String?, month: String?, nowMention: String?, showAllDayIcon: Boolean){
        mDateBulletContainer.run {
            // Each visible branch also hides the sibling views of the other forms, so views left
            // visible by an earlier call do not remain shown. Only the else branch yields true.
            val notShowDate: Boolean = when {
                // In the all-day branch no text is set on the day, month or mention views, because
                // they are hidden.
                showAllDayIcon -> {
                    mDateBulletDay.visibility = GONE
                    mDateBulletMonth.visibility = GONE
                    mDateBulletMention.visibility = GONE
                    mDateBulletAllDayIcon.visibility = VISIBLE

                    false
                }
                Utils.isStringValid(nowMention) -> {
                    mDateBulletDay.visibility = GONE
                    mDateBulletMonth.visibility = GONE
                    mDateBulletMention.apply {
                        text = nowMention
                        visibility = VISIBLE
                    }
                    mDateBulletAllDayIcon.visibility = GONE

                    false
                }
                // Both day and month must pass Utils.isStringValid; if only one does, the date is
                // not shown.
                Utils.isStringValid(day) && Utils.isStringValid(month) -> {
                    mDateBulletDay.apply {
                        text = day
                        visibility = VISIBLE
                    }
                    mDateBulletMonth.apply {
                        text = month
                        visibility = VISIBLE
                    }
                    mDateBulletMention.visibility = GONE
                    mDateBulletAllDayIcon.visibility = GONE

                    false
                }
                else -> true
            }
            visibility = if (notShowDate) View.GONE else View.VISIBLE
        }
    }

    /**
     * All properties have private setters, so only generateWidgetParameters assigns them. Until it
     * runs they hold defaults: false, empty string, 0, or freshly built settings objects.
     */
    class WEventImmersiveCardBannerCellUIParameters : WImmersiveCardBannerCellUIParams() {
        var mShowDate: Boolean = false
            private set
        var mBulletBackground = GBSettingsBackground()
            private set
        var mBulletMainFont = GBSettingsFont()
            private set
        var mBulletSecondaryFont = GBSettingsFont()
            private set
        var mBulletIconColor: Int = 0
            private set
        var mBulletShape = GBSettingsShape()
            private set
        var mInfosBottomEnabled: Boolean = false
            private set
        var mInfosBottomTemplate: String = ""
            private set
        var mShowAddress: Boolean = false
            private set

        /**
         * super runs first to load the shared parameters, then the date-bullet and event settings
         * for widgetId are read. It returns this, so the result is the same object the caller
         * holds.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): WImmersiveCardBannerCellUIParams {
            super.generateWidgetParameters(sectionId, widgetId)
            mBulletBackground = WidgetsSettings.getGbsettingsWidgetsDatebulletBackground(widgetId)
            mBulletMainFont = WidgetsSettings.getGbsettingsWidgetsDatebulletMainfont(widgetId)
            mBulletSecondaryFont = WidgetsSettings.getGbsettingsWidgetsDatebulletSecondaryfont(widgetId)
            mBulletIconColor = WidgetsSettings.getGbsettingsWidgetsDatebulletIconcolor(widgetId)
            mBulletShape = WidgetsSettings.getGbsettingsWidgetsDatebulletShape(widgetId)
            mShowDate = WidgetsSettings.getGbsettingsWidgetsShowdate(widgetId)
            mInfosBottomEnabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottomTemplate = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)
            mShowAddress = WidgetsSettings.getGbsettingsWidgetsShowAddress(widgetId)

            // The toolbar (bookmark button) is only shown when the bookmark module is present
            if (mShowToolbar && !Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)){
                mShowToolbar = false
            }
            return this
        }
    }
}
