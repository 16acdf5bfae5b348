/*
 * Builds a video card for an immersive banner: the constructor inflates this cell's content layout
 * into the parent's content container, findViews caches the child views, and initUI styles them
 * from a parameters object. The nested parameters class fills itself from per-widget settings in
 * generateWidgetParameters and returns itself, so it can be passed straight to initUI. initUI uses
 * the play icon, duration badge, fonts, line limits, author avatar and toolbar values. Because the
 * view fields are lateinit, findViews has to run before initUI or any method that touches them.
 * Cell width comes from the screen width, and height follows from width.
 */
package com.obvizo.v2.core.widgets.content.videos.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.doOnPreDraw
import androidx.core.view.updateLayoutParams

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.immersive.ImmersiveCardBannerLinesLimits
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.WidgetsSettings

/**
 * The type argument ties this cell to its own parameters class, so initUI receives the
 * video-specific fields without casting.
 */
class WVideoImmersiveCardBannerCell : WImmersiveCardBannerCell<WVideoImmersiveCardBannerCell.WVideoImmersiveCardBannerCellUIParameters> {

    /**
     * Layout resource inflated under mContentContainer by the constructor.
     */
    private val ID = R.layout.widget_video_immersive_card_banner_cell_content

    /**
     * Assigned only in findViews; reading any of these lateinit views earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mInfosTopView: GBTextView
    lateinit var mTitleView: ItemTitleView

    lateinit var mInfosBottom1View: GBTextView
    lateinit var mBottomContainer: GBLinearLayout
    lateinit var mAuthorAvatarView: AuthorDefaultAvatarView
    lateinit var mAuthorNameAndInfosBottom2View: GBTextView

    lateinit var mToolbarView: CommonGrenadineListToolbar
    lateinit var mContainerPlayIconDuration: GBConstraintLayout
    lateinit var mPlayIcon: GBImageView
    lateinit var mDuration: GBTextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Set before inflating so the attached content fills the card's full height instead of
        // wrapping.
        mContentContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // attachToRoot is true, so the inflated views become children of mContentContainer and
        // findViewById below can reach them.
        LayoutInflater.from(context).inflate(ID, mContentContainer, true)
    }

    /**
     * Resolves every lateinit view by id from the inflated content; a missing id would make a
     * field hold null despite its non-null type.
     */
    override fun findViews() {
        mInfosTopView = findViewById(R.id.immersive_cell_infosTop)
        mTitleView = findViewById(R.id.immersive_cell_title)

        mInfosBottom1View = findViewById(R.id.immersive_cell_infosBottom1)
        mBottomContainer = findViewById(R.id.immersive_cell_bottom_container)
        mAuthorAvatarView = findViewById(R.id.immersive_cell_author_avatar)
        mAuthorNameAndInfosBottom2View = findViewById(R.id.immersive_cell_author_name_and_infosBottom2)

        mToolbarView = findViewById(R.id.immersive_cell_toolbar)
        mContainerPlayIconDuration = findViewById(R.id.immersive_cell_container_play_duration)
        mPlayIcon = findViewById(R.id.immersive_cell_play_icon)
        mDuration = findViewById(R.id.immersive_cell_duration)
    }

    /**
     * The base class styles its shared parts first; this override then styles the video-specific
     * views.
     */
    override fun initUI(uiParameters: WVideoImmersiveCardBannerCellUIParameters) {
        super.initUI(uiParameters)
        // Play Icon & Container
        initPlayIconDurationContainer(uiParameters)
        // The container gets the same RTL flag as the text views so its children mirror
        // consistently.
        mContainerPlayIconDuration.setIsRtl(uiParameters.mIsRtl)

        // Duration background
        mDuration.background = UiUtils.createRectangleBackground(UiUtils.addOpacity(Color.BLACK, .6f), uiParameters.mBackgroundShape.getRadiusBasedOnType(false))
        // The oval uses the configured play icon colour with its opacity applied; when unset, the
        // builder defaults give black at 0.5.
        val background = UiUtils.createOvalBackground(UiUtils.addOpacity(uiParameters.mPlayIconBackground.color, uiParameters.mPlayIconBackground.opacity))
        // The play drawable is recoloured with mPlayIconColor, which is white when the setting is
        // 0.
        val vectorDrawable = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), uiParameters.mPlayIconColor)

        mPlayIcon.setImageDrawable(vectorDrawable)
        mPlayIcon.background = background

        mInfosTopView.apply {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mInfosFont)
            // The top info line count comes from the shared limits object, so it follows the
            // current size mode.
            maxLines = ImmersiveCardBannerLinesLimits.infoTopLines()
        }

        mTitleView.apply {
            initWidgetUI(uiParameters.mWidgetId)
            titleView.setGBSettingsFont(uiParameters.mTitleFont)
            titleView.ellipsize = TextUtils.TruncateAt.END
            // The title line cap depends on the global mode: ModeSmall allows 3 lines, and
            // ModeMedium and ModeBig allow 5, with the end ellipsized.
            titleView.maxLines = when (ImmersiveCardBannerLinesLimits.mCurrentMode) {
                ImmersiveCardBannerLinesLimits.ImmersiveCardLimitMode.ModeSmall -> 3
                ImmersiveCardBannerLinesLimits.ImmersiveCardLimitMode.ModeMedium -> 5
                ImmersiveCardBannerLinesLimits.ImmersiveCardLimitMode.ModeBig -> 5
            }
        }

        mInfosBottom1View.apply {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mSubtitleFont)
            maxLines = ImmersiveCardBannerLinesLimits.infoBottom1Lines()
        }

        mBottomContainer.setIsRtl(uiParameters.mIsRtl)

        // Hides the avatar unless both the avatar flag and the author flag are true; otherwise its
        // visibility stays as the layout defines it.
        if (!(uiParameters.mAuthorAvatarEnabled && uiParameters.mShowAuthor)) {
            mAuthorAvatarView.visibility = View.GONE
        }

        mAuthorNameAndInfosBottom2View.setIsRtl(uiParameters.mIsRtl)

        mToolbarView.apply {
            // Toolbar parameters are built from the section id, then receive the RTL flag and the
            // normal and selected action icon colours.
            initUI(CommonGrenadineListToolbar.CommonGrenadineListToolbarUIParams(uiParameters.mSectionId).apply {
                isRTL = uiParameters.mIsRtl
                actionIconColor = uiParameters.mActionIconColor
                actionIconSelectedColor = uiParameters.mActionIconSelectedColor
            })
            // With GONE rather than INVISIBLE, the toolbar takes no space when hidden.
            visibility = if (uiParameters.mShowToolbar) View.VISIBLE else View.GONE
        }
    }

    /**
     * Puts the play icon at a fixed top margin and the duration badge below it. Example: 40 px
     * margin, a 56 px icon and a 16 px gutter give the duration a 112 px top margin.
     */
    fun updatePlayIconAndDurationPosition() {
        val commonGutter = resources.getDimensionPixelSize(R.dimen.common_gutter)
        val coverMarginTop = resources.getDimensionPixelSize(R.dimen.video_widget_immersive_card_play_icon_margin_top)

        mPlayIcon.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            setMargins(0, coverMarginTop, 0, 0)
        }
        // Once the play icon is measured, place the duration below it
        doOnPreDraw {
            mDuration.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = coverMarginTop + mPlayIcon.height + commonGutter
            }
        }
    }

    /**
     * GONE removes the icon from layout, so the duration position in
     * updatePlayIconAndDurationPosition would use a 0 height.
     */
    internal fun setPlayVisibility(isVisible: Boolean) {
        mPlayIcon.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Maps the mShowPlayIcon setting directly onto the icon's visibility.
     */
    private fun initPlayIconDurationContainer(uiParameters: WVideoImmersiveCardBannerCellUIParameters) {
        if (uiParameters.mShowPlayIcon) {
            setPlayVisibility(true)
        }else {
            setPlayVisibility(false)
        }
    }

    /**
     * Takes 59% of the screen width minus the side margins, truncated. Example: (1080 - 16 - 16) *
     * 0.59 = 618.32, which becomes 618.
     */
    override val cellWidth: Int
        get() = ((UiUtils.getScreenWidth(context) - uiParameters.mMarginLeft - uiParameters.mMarginRight) * 0.59).toInt()
    /**
     * Height is width times 1.78, truncated. Example: 618 * 1.78 = 1100.04, which becomes 1100.
     */
    override val cellHeight: Int
        get() = (cellWidth * 1.78).toInt()

    /**
     * Fields start at these defaults and change only through generateWidgetParameters, because
     * every setter is private.
     */
    class WVideoImmersiveCardBannerCellUIParameters : WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams() {

        // Stays false until generateWidgetParameters reads the widget settings.
        var mAuthorAvatarEnabled: Boolean = false
            private set
        var mInfosBottom1Enabled = false
            private set
        var mInfosBottom2Enabled = false
            private set
        var mInfosTopEnabled = false
            private set

        var mShowAuthor: Boolean = false
            private set
        var mAuthorFont: GBSettingsFont = GBSettingsFont()
            private set

        var mInfosTopTemplate = ""
            private set
        var mInfosBottom1Template = ""
            private set
        var mInfosBottom2Template = ""
            private set

        // The defaults are true, so the duration and play icon show unless the settings turn them
        // off.
        var mShowDuration = true
            private set
        var mShowPlayIcon = true
            private set
        var mPlayIconColor = Color.WHITE
            private set
        var mPlayIconBackground = GBSettingsBackground()
            private set

        // Calls the base version first to fill the shared fields, then reads each video setting
        // for widgetId and returns this for chaining.
        public override fun generateWidgetParameters(sectionId: String?, widgetId: String?): WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams {
            super.generateWidgetParameters(sectionId, widgetId)

            // Bottom overlay
            mAuthorFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardAuthorfont(widgetId)
            // Combined with mShowAuthor in initUI, this decides whether the avatar is hidden.
            mAuthorAvatarEnabled = WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(widgetId)
            //---> Infos top
            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(widgetId)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(widgetId)
            //<---
            //---> Infos bottom one
            mInfosBottom1Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottom1Template = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)
            //<---
            //---> Infos bottom two
            mInfosBottom2Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(widgetId)
            mInfosBottom2Template = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(widgetId)
            //<---
            mShowAuthor = WidgetsSettings.getGbsettingsWidgetsShowAuthor(widgetId)
            //---> Duration & Play Icon
            mShowDuration = WidgetsSettings.getGbsettingsWidgetsShowduration(widgetId)
            mShowPlayIcon = WidgetsSettings.getGbsettingsWidgetsShowplayicon(widgetId)
            // A stored colour of 0 is replaced with white before it is used to tint the play icon.
            mPlayIconColor = getFallbackPlayIconColor(WidgetsSettings.getGbsettingsWidgetsPlayiconColor(widgetId))
            // When the settings node leaves them unspecified, the builder falls back to black at
            // 0.5 opacity with a blur transparency effect.
            mPlayIconBackground = GBSettingsBackground.Builder(WidgetsSettings.getGbsettingsWidgetsPlayiconBackgroundNode(widgetId))
                    .setDefaultColor(Color.BLACK)
                    .setDefaultOpacity(0.5f)
                    .setDefaultTransparencyEffect(GBSettingsBackground.TransparencyEffectType.BLUR)
                    .build()
            //<---
            return this
        }

        // Example: 0 returns Color.WHITE and any other value is returned as is. Fully transparent
        // black is also 0, so it falls back to white.
        private fun getFallbackPlayIconColor(iconColor: Int): Int {
            return if (iconColor == 0) Color.WHITE else iconColor
        }
    }
}
