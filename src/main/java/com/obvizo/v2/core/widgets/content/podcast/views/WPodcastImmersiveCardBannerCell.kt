/*
 * Shows a podcast item as an immersive card banner cell. The constructor inflates the podcast
 * layout into the base class's content container. findViews binds the lateinit view fields, and
 * initUI styles them from a parameters object that generateWidgetParameters fills per widget from
 * WidgetsSettings. The play/pause control is built as StateListDrawables in initUI, so later
 * updates from updateSoundControlIcon only flip the selected and enabled flags.
 * setSoundControlEnabled only dims it. findViews must run before initUI or either update method,
 * because reading an unassigned lateinit field throws UninitializedPropertyAccessException.
 */
package com.obvizo.v2.core.widgets.content.podcast.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.UiUtils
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
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings

class WPodcastImmersiveCardBannerCell : WImmersiveCardBannerCell<WPodcastImmersiveCardBannerCell.WPodcastImmersiveCardBannerCellUIParameters> {

    /**
     * Layout resource that the constructor inflates into mContentContainer.
     */
    private val ID = R.layout.widget_podcast_immersive_card_banner_cell

    /**
     * Unassigned until findViews runs; each id must exist in the inflated layout, or the typed
     * findViewById returns null into a non-null field.
     */
    lateinit var mDurationContainer: LinearLayout
    lateinit var mDurationPlayIcon: GBImageView
    lateinit var mDuration: GBTextView
    lateinit var mInfosTopView: GBTextView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosBottom1View: GBTextView
    lateinit var mBottomContainer: GBLinearLayout
    lateinit var mAuthorAvatarView: AuthorDefaultAvatarView
    lateinit var mAuthorNameAndInfosBottom2View: GBTextView
    lateinit var mToolbarView: CommonGrenadineListToolbar

    /**
     * Settings for one widget. Public fields have private setters, so only
     * generateWidgetParameters changes them; before it runs they hold the defaults below, such as
     * white icons and everything disabled.
     */
    class WPodcastImmersiveCardBannerCellUIParameters : WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams() {

        var mAuthorFont = GBSettingsFont()
            private set
        var mAuthorAvatarEnabled = false
            private set
        var mInfosTopEnabled = false
            private set
        var mInfosTopTemplate = ""
            private set
        var mInfosBottom1Enabled = false
            private set
        var mInfosBottom1Template = ""
            private set
        var mInfosBottom2Enabled = false
            private set
        var mInfosBottom2Template = ""
            private set
        var mShowAuthor = false
            private set
        private var mShowDuration = true
        var mPlayIconColor = Color.WHITE
            private set
        var mPauseIconColor = Color.WHITE
            private set
        var mPlayBackground = GBSettingsBackground()
            private set
        var mPauseBackground = GBSettingsBackground()
            private set

        /**
         * super runs first, so the fonts, action icon colors and mShowToolbar assigned here win
         * over anything the base writes to the same fields. Every value is looked up by widgetId,
         * and the method returns this so callers can chain it.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): GrenadineWidgetUIParams {
            super.generateWidgetParameters(sectionId, widgetId)

            mInfosFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardInfosfont(widgetId)
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardTitlefont(widgetId)
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardSubtitlefont(widgetId)
            mTextFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardTextfont(widgetId)
            mAuthorFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardAuthorfont(widgetId)

            mActionIconColor = WidgetsSettings.getGbsettingsWidgetsImmersivecardActioniconColor(widgetId)
            mActionIconSelectedColor = WidgetsSettings.getGbsettingsWidgetsImmersivecardActioniconSelectedcolor(widgetId)

            mAuthorAvatarEnabled = WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(widgetId)
            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(widgetId)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(widgetId)
            mInfosBottom1Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottom1Template = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)
            mInfosBottom2Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(widgetId)
            mInfosBottom2Template = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(widgetId)
            mShowAuthor = WidgetsSettings.getGbsettingsWidgetsShowAuthor(widgetId)
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(widgetId)

            mShowDuration = WidgetsSettings.getGbsettingsWidgetsShowduration(widgetId)
            mPlayIconColor = WidgetsSettings.getGbsettingsWidgetsImmersivecardPlayiconColor(widgetId)
            mPauseIconColor = WidgetsSettings.getGbsettingsWidgetsImmersivecardPauseiconColor(widgetId)
            mPlayBackground = WidgetsSettings.getGbsettingsWidgetsImmersivecardPlayiconBackground(widgetId)
            mPauseBackground = WidgetsSettings.getGbsettingsWidgetsImmersivecardPauseiconBackground(widgetId)

            return this
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // attachToRoot is true, so the layout's views become children of mContentContainer, which
        // the base constructor must already have set up.
        LayoutInflater.from(context).inflate(ID, mContentContainer, true)
    }

    override fun findViews() {
        mDurationContainer = findViewById(R.id.immersive_cell_duration_container)
        mDurationPlayIcon = findViewById(R.id.immersive_cell_duration_play_icon)
        mDuration = findViewById(R.id.immersive_cell_duration)
        mInfosTopView = findViewById(R.id.immersive_cell_infosTop)
        mTitleView = findViewById(R.id.immersive_cell_title)
        mInfosBottom1View = findViewById(R.id.immersive_cell_infosBottom1)
        mBottomContainer = findViewById(R.id.immersive_cell_bottom_container)
        mAuthorAvatarView = findViewById(R.id.immersive_cell_author_avatar)
        mAuthorNameAndInfosBottom2View = findViewById(R.id.immersive_cell_author_name_and_infosBottom2)
        mToolbarView = findViewById(R.id.immersive_cell_toolbar)
    }

    /**
     * Init the views
     */
    override fun initUI(uiParameters: WPodcastImmersiveCardBannerCellUIParameters) {
        super.initUI(uiParameters)

        val playDrawable = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), uiParameters.mPlayIconColor)
        val pauseDrawable = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), uiParameters.mPauseIconColor)
        // Round shapes get the largest possible radius so the background becomes a pill
        val cornerRadius: Number = if (uiParameters.mBackgroundShape.type == GBUIShape.ShapeType.ROUND) Float.MAX_VALUE else uiParameters.mBackgroundShape.getRadiusBasedOnType(false)
        // Converting to Int saturates in Kotlin, so for ROUND shapes Float.MAX_VALUE becomes
        // Int.MAX_VALUE. Otherwise the shape's own radius is truncated toward zero, for example
        // 12.7 becomes 12. Each background's color has its configured opacity merged in before the
        // rectangle is built.
        val playBg = UiUtils.createRectangleBackground(UiUtils.addOpacity(uiParameters.mPlayBackground.color, uiParameters.mPlayBackground.opacity), cornerRadius.toInt())
        val pauseBg = UiUtils.createRectangleBackground(UiUtils.addOpacity(uiParameters.mPauseBackground.color, uiParameters.mPauseBackground.opacity), cornerRadius.toInt())

        // A StateListDrawable uses the first entry whose states all match, so the selected entry
        // must be added before the enabled one. A view that is both selected and enabled shows
        // pause. A view that is neither matches no entry and draws nothing.
        val durationIconStates = StateListDrawable()
        durationIconStates.addState(intArrayOf(android.R.attr.state_selected), pauseDrawable)
        durationIconStates.addState(intArrayOf(android.R.attr.state_enabled), playDrawable)

        // Same state order as the icon, so the container background always switches between pause
        // and play together with the icon.
        val durationContainerStates = StateListDrawable()
        durationContainerStates.addState(intArrayOf(android.R.attr.state_selected), pauseBg)
        durationContainerStates.addState(intArrayOf(android.R.attr.state_enabled), playBg)

        mDurationPlayIcon.setImageDrawable(durationIconStates)
        mDurationContainer.background = durationContainerStates

        mInfosTopView.setIsRtl(uiParameters.mIsRtl)
        mInfosTopView.setGBSettingsFont(uiParameters.mInfosFont)
        // Each text block takes its line cap from ImmersiveCardBannerLinesLimits, so all immersive
        // cells share the same limits.
        mInfosTopView.maxLines = ImmersiveCardBannerLinesLimits.infoTopLines()

        // initWidgetUI runs first. The font, line cap and ellipsis set next override whatever it
        // applies to the inner title view.
        mTitleView.initWidgetUI(uiParameters.mWidgetId)
        mTitleView.titleView.setGBSettingsFont(uiParameters.mTitleFont)
        mTitleView.titleView.maxLines = ImmersiveCardBannerLinesLimits.titleLines()
        mTitleView.titleView.ellipsize = TextUtils.TruncateAt.END

        mInfosBottom1View.setIsRtl(uiParameters.mIsRtl)
        mInfosBottom1View.setGBSettingsFont(uiParameters.mSubtitleFont)
        mInfosBottom1View.maxLines = ImmersiveCardBannerLinesLimits.infoBottom1Lines()

        mBottomContainer.setIsRtl(uiParameters.mIsRtl)

        // This only ever hides the avatar: it goes if either the avatar or the author setting is
        // off. initUI never makes it visible again.
        if (!uiParameters.mAuthorAvatarEnabled || !uiParameters.mShowAuthor)
            mAuthorAvatarView.visibility = View.GONE

        mAuthorNameAndInfosBottom2View.setIsRtl(uiParameters.mIsRtl)

        // The toolbar gets this cell's section id, direction and action icon colors, and is then
        // shown or hidden by mShowToolbar.
        val toolbarUIParams = CommonGrenadineListToolbar.CommonGrenadineListToolbarUIParams(uiParameters.mSectionId)
        toolbarUIParams.isRTL = uiParameters.mIsRtl
        toolbarUIParams.actionIconColor = uiParameters.mActionIconColor
        toolbarUIParams.actionIconSelectedColor = uiParameters.mActionIconSelectedColor
        mToolbarView.initUI(toolbarUIParams)
        mToolbarView.visibility = if(uiParameters.mShowToolbar) View.VISIBLE else View.GONE
    }

    /**
     * Changes only flags; the drawables picked in initUI react to them. PLAYING means selected and
     * enabled, so the pause icon shows. PAUSED or STOPPED means enabled only, so play shows.
     * LOADING means selected but disabled, so pause still shows on its pause background. null or
     * any other status leaves the current flags unchanged.
     */
    fun updateSoundControlIcon(playerStatus: PlayerStatus?) {
        when(playerStatus) {
            PlayerStatus.PLAYING -> {
                mDurationPlayIcon.isSelected = true
                mDurationPlayIcon.isEnabled = true
                mDurationContainer.isSelected = true
                mDurationContainer.isEnabled = true
            }
            PlayerStatus.PAUSED, PlayerStatus.STOPPED -> {
                mDurationPlayIcon.isSelected = false
                mDurationPlayIcon.isEnabled = true
                mDurationContainer.isSelected = false
                mDurationContainer.isEnabled = true
            }
            PlayerStatus.LOADING -> {
                mDurationPlayIcon.isSelected = true
                mDurationPlayIcon.isEnabled = false
                mDurationContainer.isSelected = true
                mDurationContainer.isEnabled = false
            }
            else -> {}
        }
    }

    /**
     * Dims the duration text and the icon to 20% opacity when disabled, and restores full opacity
     * otherwise. The container background keeps its alpha, and no enabled or selected state is
     * changed, so this does not block clicks.
     */
    fun setSoundControlEnabled(enabled: Boolean) {
        val targetAlpha = if (enabled) 1f else 0.2f
        mDuration.alpha = targetAlpha
        mDurationPlayIcon.alpha = targetAlpha
    }
}
