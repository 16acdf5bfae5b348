/*
 * Builds one row of a podcast list widget: two text lines, a title, a thumbnail on the left or
 * right, a play/pause button with a timer, an action toolbar and a separator. The nested
 * parameters class first reads every per-widget setting by widget id, then initUI pushes those
 * values onto the child views. At playback time, updateSoundControlIcon only flips the button's
 * selected and enabled flags, and the state-list drawables built in initUI turn those flags into a
 * play or pause look. The lateinit view fields are filled only by findViews, so it has to run
 * before initUI or any other method that touches them.
 */
package com.obvizo.v2.core.widgets.content.podcast.views

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The type parameter ties this cell to its own parameters class, so the base class hands initUI
 * and the apply methods a fully typed settings object.
 */
class WPodcastListGrenadinePlayCell :
    WidgetGrenadineCommonCell<WPodcastListGrenadinePlayCell.WPodcastTypeClassicPlayUIParameters> {

    /**
     * Like every lateinit view below, this field stays unset until findViews runs; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mCellInfos1: GBTextView
    lateinit var mCellInfos2: GBTextView
    lateinit var mCellLeftThumbnail: GBImageView
    lateinit var mCellLeftThumbnailBkg: GBBackgroundViewV2
    lateinit var mCellPlayerIcon: GBImageView
    lateinit var mCellRightThumbnail: GBImageView
    lateinit var mCellRightThumbnailBkg: GBBackgroundViewV2
    lateinit var mCellSeparator: View
    lateinit var mCellSoundTimer: GBTextView
    lateinit var mCellTitle: ItemTitleView
    lateinit var mCellToolbar: CommonGrenadineListToolbar

    /**
     * This layout is inflated into cellContent rather than into the cell itself, which leaves the
     * base cell's background and content structure around it.
     */
    private val ID = R.layout.widget_podcast_type_classic_play_cell

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // With attachToRoot set to true, the inflated children become children of cellContent, so
        // findViewById on this cell can reach them in findViews.
        LayoutInflater.from(context).inflate(ID, cellContent, true)
    }

    /**
     * Both shorter constructors lead to the three-argument one, with a null attribute set and a
     * default style of 0, so every path inflates the layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    override fun findViews() {
        mCellLeftThumbnailBkg = findViewById(R.id.cell_left_thumbnail_bkg)
        mCellLeftThumbnail = findViewById(R.id.cell_left_thumbnail)
        mCellRightThumbnailBkg = findViewById(R.id.cell_right_thumbnail_bkg)
        mCellRightThumbnail = findViewById(R.id.cell_right_thumbnail)
        mCellTitle = findViewById(R.id.cell_title)
        mCellInfos1 = findViewById(R.id.cell_infos1)
        mCellInfos2 = findViewById(R.id.cell_infos2)
        mCellPlayerIcon = findViewById(R.id.cell_player_icon)
        mCellSoundTimer = findViewById(R.id.cell_sound_timer)
        mCellToolbar = findViewById(R.id.cell_toolbar)
        mCellSeparator = findViewById(R.id.cell_separator)
    }

    /**
     * Only the thumbnail background on the chosen side is set up here; the visibility of the other
     * side's views is not changed by this method.
     */
    override fun initUI(uiParameters: WPodcastTypeClassicPlayUIParameters) {
        super.initUI(uiParameters)

        // Cell
        val defaultPadding = uiParameters.cellPadding
        cellContent.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding)

        // Thumbnail
        val visibleThumbBkgView = getVisibleThumbBackgroundView(uiParameters)
        val shape =
            WidgetsSettings.getGbsettingsWidgetsShape(uiParameters.mWidgetId)
        visibleThumbBkgView.setSettingsShape(shape)
        visibleThumbBkgView.visibility =
            if (uiParameters.mShowThumb) View.VISIBLE else View.GONE
        visibleThumbBkgView.shouldClipOnChild = true

        // Title
        with(mCellTitle) {
            initWidgetUI(uiParameters.mWidgetId)
            titleView.setGBSettingsFont(uiParameters.mTitleFont)
        }

        // Bottom texts
        with(mCellInfos1) {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mSubtitleFont)
            visibility = if (uiParameters.mShowInfosBottom) View.VISIBLE else View.GONE
        }

        with(mCellInfos2) {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mTextFont)
            visibility = if (uiParameters.mShowInfosBottom2) View.VISIBLE else View.GONE
        }

        // Each icon gets two drawables, an oval background and a tinted vector, in separate colors
        // for play and pause.
        val playOvalBackground = UiUtils.createOvalBackground(uiParameters.mPlayiconBackgroundcolor)
        val pauseOvalBackground = UiUtils.createOvalBackground(uiParameters.mPauseiconBackgroundcolor)
        val playIcon = UiUtils.createColoredDrawable(
            DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button),
            uiParameters.mPlayiconColor
        )
        val pauseIcon = UiUtils.createColoredDrawable(
            DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button),
            uiParameters.mPauseiconColor
        )
        // A StateListDrawable uses the first entry whose states all match, so selected is added
        // before enabled to win when both are set. For example, LOADING sets selected=true and
        // enabled=false, which matches the first entry and shows the pause icon. A view that is
        // neither selected nor enabled matches no entry.
        val iconStateListDrawable = StateListDrawable()
        iconStateListDrawable.addState(intArrayOf(android.R.attr.state_selected), pauseIcon)
        iconStateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), playIcon)
        mCellPlayerIcon.setImageDrawable(iconStateListDrawable)

        // Entries are added in the same order as for the icon, so each background stays paired
        // with its icon in every state.
        val backgroundStateListDrawable = StateListDrawable()
        backgroundStateListDrawable.addState(
            intArrayOf(android.R.attr.state_selected),
            pauseOvalBackground
        )
        backgroundStateListDrawable.addState(
            intArrayOf(android.R.attr.state_enabled),
            playOvalBackground
        )

        mCellPlayerIcon.background = backgroundStateListDrawable

        with(mCellSoundTimer) {
            setGBSettingsFont(uiParameters.mTimerfont)
            setDisableLineHeightManagement(true)
        }

        // The toolbar builds its own parameters from the section id and takes only its direction
        // and action colors from this cell's settings.
        with(mCellToolbar) {
            initUI(
                CommonGrenadineListToolbar.CommonGrenadineListToolbarUIParams(uiParameters.mSectionId).apply {
                    isRTL = uiParameters.mIsRtl
                    actionIconColor = uiParameters.mActionColor
                    actionIconSelectedColor = uiParameters.mActionSelectedcolor
                }
            )

            visibility = if (uiParameters.mShowToolbar) View.VISIBLE else View.GONE
        }

        // Separator
        mCellSeparator.setBackgroundColor(uiParameters.mDividerColor)
    }

    /**
     * Only LEFT picks the left views; every other mThumbPosition value falls through to the right
     * ones, and getVisibleThumbBackgroundView follows the same rule.
     */
    fun getVisibleThumbView(uiParams: WPodcastTypeClassicPlayUIParameters): GBImageView =
        when (uiParams.mThumbPosition) {
            SettingsConstants.ThumbPosition.LEFT -> mCellLeftThumbnail
            else -> mCellRightThumbnail
        }

    fun getVisibleThumbBackgroundView(uiParams: WPodcastTypeClassicPlayUIParameters): GBBackgroundViewV2 =
        when (uiParams.mThumbPosition) {
            SettingsConstants.ThumbPosition.LEFT -> mCellLeftThumbnailBkg
            else -> mCellRightThumbnailBkg
        }

    /**
     * Only the selected and enabled flags change here, and the drawables from initUI redraw from
     * them: PLAYING gives pause, and STOPPED or PAUSED gives play. A null status or any status not
     * listed leaves the button as it was.
     */
    fun updateSoundControlIcon(playerStatus: PlayerStatus?) {
        when (playerStatus) {
            PlayerStatus.LOADING -> {
                mCellPlayerIcon.isSelected = true
                mCellPlayerIcon.isEnabled = false
            }
            PlayerStatus.PLAYING -> {
                mCellPlayerIcon.isSelected = true
                mCellPlayerIcon.isEnabled = true
            }
            PlayerStatus.STOPPED, PlayerStatus.PAUSED -> {
                mCellPlayerIcon.isSelected = false
                mCellPlayerIcon.isEnabled = true
            }
            else -> {}
        }
    }

    /**
     * With shapeOnCell the cell gets a default GBBackgroundShapeInfo; otherwise it gets asNoShape.
     * In both cases mBackgroundShape is passed along.
     */
    override fun applyShape() {
        val shapeInfo = if (uiParameters.shapeOnCell) {
            GBBackgroundShapeInfo()
        } else {
            GBBackgroundShapeInfo.asNoShape
        }
        manageCellShape(uiParameters.mBackgroundShape, shapeInfo)
    }

    override fun applyBorder() {
        manageCellBorder(uiParameters.cellBorder)
    }

    /**
     * Both shadows are cleared first, so a shadow from an earlier call does not remain when the
     * settings change. Only the thumbnail on the current side is cleared.
     */
    override fun applyShadow() {
        cellBackgroundView.virtualShadow = null
        getVisibleThumbBackgroundView(uiParameters).virtualShadow = null
        // Nothing more happens unless a shadow is set and enabled. If both shadowOnCell and
        // shadowOnThumb are true, the cell wins and the thumbnail gets no shadow.
        if (uiParameters.mShadow != null && uiParameters.mShadow.isEnabled()) {
            if (uiParameters.shadowOnCell) {
                manageCellShadow(
                    uiParameters.mShadow,
                    uiParameters.mBackgroundShape
                )
            } else if (uiParameters.shadowOnThumb) {
                getVisibleThumbBackgroundView(uiParameters).setSettingsShadow(
                    uiParameters.mShadow,
                    uiParameters.mThumbShape
                )
            }
        }
    }

    /**
     * Only the timer and icon alpha change, between 0.2 and 1.0. The views' enabled state stays as
     * it is, because alpha does not affect it.
     */
    fun setSoundControlEnabled(enabled: Boolean) {
        var newAlpha = 0.2f
        if (enabled) {
            newAlpha = 1.0f
        }
        mCellSoundTimer.alpha = newAlpha
        mCellPlayerIcon.alpha = newAlpha
    }

    /**
     * The limit is the direct parent when that parent is a View; when the cell is not attached to
     * a View parent, the cell itself is used.
     */
    override fun applyParentsClips() {
        GBUiUtils.setParentsClipsUntil(
            cellContent,
            false,
            if (parent is View) parent as View else this
        )
    }

    /**
     * All setters are private, so these fields keep their defaults (0, true, empty strings, a new
     * GBSettingsFont) until generateWidgetParameters fills them.
     */
    class WPodcastTypeClassicPlayUIParameters : GrenadineWidgetUIParams() {
        var mActionColor = 0
            private set
        var mActionSelectedcolor = 0
            private set
        var mPauseiconBackgroundcolor = 0
            private set
        var mPauseiconColor = 0
            private set
        var mPlayiconBackgroundcolor = 0
            private set
        var mPlayiconColor = 0
            private set
        var mTimerfont = GBSettingsFont()
            private set
        var mShowInfosBottom = true
            private set
        var mShowInfosBottom2 = true
            private set
        var mShowToolbar = true
            private set
        var mInfosBottomTemplate: String = ""
            private set
        var mInfosBottom2Template: String = ""
            private set

        /**
         * The super call comes first. Every lookup below reads mWidgetId, and fallbackIconColor
         * reads the inherited background colors, none of which this method sets.
         */
        override fun generateWidgetParameters(
            sectionId: String?,
            widgetId: String?
        ): GrenadineWidgetUIParams {
            super.generateWidgetParameters(sectionId, widgetId)
            this.mTimerfont = WidgetsSettings.getGbsettingsWidgetsTimerfont(
                mWidgetId
            )
            this.mPlayiconBackgroundcolor =
                WidgetsSettings.getGbsettingsWidgetsPlayiconBackgroundcolor(mWidgetId)
            // Each icon color goes through fallbackIconColor, but the background colors are stored
            // as read, with no fallback.
            this.mPlayiconColor = fallbackIconColor(
                WidgetsSettings.getGbsettingsWidgetsPlayiconColor(
                    mWidgetId
                )
            )
            this.mPauseiconBackgroundcolor =
                WidgetsSettings.getGbsettingsWidgetsPauseiconBackgroundcolor(mWidgetId)
            this.mPauseiconColor = fallbackIconColor(
                WidgetsSettings.getGbsettingsWidgetsPauseiconColor(
                    mWidgetId
                )
            )

            mActionSelectedcolor =
                WidgetsSettings.getGbsettingsWidgetsActioniconSelectedcolor(mWidgetId)
            mActionColor = WidgetsSettings.getGbsettingsWidgetsActioniconColor(mWidgetId)
            mShowInfosBottom = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(mWidgetId)
            mShowInfosBottom2 = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(mWidgetId)
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(mWidgetId)
            mInfosBottomTemplate =
                WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(mWidgetId)
            mInfosBottom2Template =
                WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(mWidgetId)
            // The method returns this same instance, now filled in, and not a new object.
            return this
        }

        // An unset (0) icon color falls back to the cell, widget or app background color
        private fun fallbackIconColor(iconColor: Int): Int {
            // The checks run from the cell color to the widget color to the app color. For
            // example, with an icon color of 0, mCellBackgroundColor 0 and a non-zero
            // mWidgetBackgroundColor, the result is the widget background color read again from
            // WidgetsSettings. Since 0 is also fully transparent in ARGB, a transparent icon color
            // always gets replaced.
            var iconColor = iconColor
            if (iconColor == 0) {
                if (mCellBackgroundColor == 0) {
                    if (mWidgetBackgroundColor == 0) {
                        iconColor = Settings.getGbsettingsBackgroundcolor()
                    } else {
                        iconColor =
                            WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(
                                mWidgetId
                            )
                    }

                } else {
                    iconColor =
                        WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(mWidgetId)
                }
            }
            return iconColor
        }
    }
}
