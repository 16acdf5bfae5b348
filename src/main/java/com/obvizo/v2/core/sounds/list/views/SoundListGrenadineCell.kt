/*
 * Builds one row of a sound list. The constructor inflates a layout into this vertical
 * LinearLayout and binds its child views. initUI then styles those views from a
 * SoundGrenadineCellUIParameters, whose generateParameters reads the section's settings. initUI
 * must run before updateSoundControlIcon and setSoundControlEnabled are relied on, because it
 * installs the state-list drawables those methods switch between. The play/pause button is driven
 * only by its selected and enabled flags, and the drawables pick the pause or play look from them.
 * initUI shows the thumb slot chosen by the thumb position setting, and the shadow goes either on
 * that thumb or on the whole cell.
 */
package com.obvizo.v2.core.sounds.list.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.sounds.list.views.toolbar.SoundListGrenadineToolbar
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Grenadine list item for sound module.
 */
class SoundListGrenadineCell : LinearLayout {

    /**
     * Receives the cell background colour and, when the cell has horizontal margins, also its
     * border, its shape and possibly the shadow.
     */
    lateinit var mCellBackground: GBBackgroundViewV2
    lateinit var mCellContent: GBLinearLayout
    /**
     * Left and right thumb slots. initUI shows only the pair picked by
     * getVisibleThumbBackgroundView and getVisibleThumbView: LEFT chooses these, and every other
     * position chooses the right pair.
     */
    lateinit var mThumbLeftBackground: GBBackgroundViewV2
    lateinit var mThumbLeftView: GBImageView
    lateinit var mThumbRightBackground: GBBackgroundViewV2
    lateinit var mThumbRightView: GBImageView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosBottomView: GBTextView
    lateinit var mInfosBottom2View: GBTextView
    /**
     * Holds the play/pause image and background as state lists, so its isSelected and isEnabled
     * flags decide what is drawn.
     */
    lateinit var mSoundControlView: ImageButton
    lateinit var mTimerView: GBTextView
    lateinit var mToolbarView: SoundListGrenadineToolbar
    /**
     * Coloured with the divider colour only when the cell has no horizontal margins. It is shown
     * or hidden by showSeparator.
     */
    lateinit var mCellSeparator: View

    /**
     * Kotlin runs property initializers after the super constructor and before the constructor
     * body, so ID is already set when the body inflates it.
     */
    private val ID = R.layout.sound_list_grenadine_cell

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with attachToRoot true makes the layout's views children of this cell, which
        // findViews then looks up. findViews must follow this call, or the lateinit fields stay
        // unset and throw on first access.
        LayoutInflater.from(context).inflate(ID, this, true)
        orientation = VERTICAL
        findViews()
    }

    /**
     * Each id must exist in the inflated layout with a type matching its field, otherwise the
     * assignment fails.
     */
    fun findViews() {
        mCellBackground = findViewById(R.id.sound_grenadine_cell_shadow)
        mCellContent = findViewById(R.id.sound_grenadine_cell_layout)

        mThumbLeftBackground = findViewById(R.id.sound_grenadine_cell_left_thumb_background)
        mThumbLeftView = findViewById(R.id.sound_grenadine_cell_left_thumb)
        mThumbRightBackground = findViewById(R.id.sound_grenadine_cell_right_thumb_background)
        mThumbRightView = findViewById(R.id.sound_grenadine_cell_right_thumb)

        mTitleView = findViewById(R.id.sound_grenadine_cell_title)
        mInfosBottomView = findViewById(R.id.sound_grenadine_cell_infosBottom)
        mInfosBottom2View = findViewById(R.id.sound_grenadine_cell_infosBottom2)
        mSoundControlView = findViewById(R.id.sound_grenadine_cell_sound_control_v2)
        mTimerView = findViewById(R.id.sound_grenadine_cell_sound_timer)
        mToolbarView = findViewById(R.id.sound_grenadine_cell_toolbar)
        mCellSeparator = findViewById(R.id.sound_grenadine_cell_separator)
    }

    fun initUI(uiParams: SoundGrenadineCellUIParameters) {
        // Replaces any existing layout params with full width and content height on every initUI
        // call.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // Toolbar
        mToolbarView.initUI(uiParams)

        // The same gutter dimension pads the content on all four sides and, in RTL, becomes the
        // thumb margins below.
        val padding = resources.getDimensionPixelSize(R.dimen.sound_list_grenadine_cell_gutter)
        mCellContent.setPadding(padding, padding, padding, padding)
        mCellContent.setIsRtl(uiParams.mIsRtl)

        // Title
        mTitleView.initUI(uiParams.mSectionId)

        // Infos Bottom
        if (uiParams.mIsRtl) {
            mInfosBottomView.gravity = Gravity.RIGHT
            mInfosBottom2View.gravity = Gravity.RIGHT

            // Update thumb margins
            var layoutParams = mThumbLeftBackground.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.rightMargin = 0
            layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.sound_list_grenadine_cell_gutter)

            layoutParams = mThumbRightBackground.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.sound_list_grenadine_cell_gutter)
            layoutParams.leftMargin = 0
        }

        mTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont)
        mInfosBottomView.setGBSettingsFont(uiParams.mSubtitleFont)
        mInfosBottom2View.setGBSettingsFont(uiParams.mTextFont)
        mTimerView.setGBSettingsFont(uiParams.mTimerFont)

        // Only the chosen slot is set visible here; the other keeps whatever visibility the layout
        // gives it.
        getVisibleThumbBackgroundView(uiParams).visibility = View.VISIBLE

        getVisibleThumbView(uiParams).setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))

        // Applying parameters
        mCellBackground.bgColor = uiParams.mCellBackgroundColor
        // With horizontal margins the cell gets border and shape. The shadow goes on the whole
        // cell unless both border and background are transparent: a transparent border on a white
        // background gives a cell shadow, while both transparent moves it to the thumb.
        if (uiParams.hasHorizontalMargins()) {
            applyBorderColor(uiParams)
            applyComponentShape(uiParams)
            if (uiParams.mBorderColor == Color.TRANSPARENT && uiParams.mCellBackgroundColor == Color.TRANSPARENT) {
                applyShadowOnThumb(uiParams)
            } else {
                applyShadowOnCell(uiParams)
            }
        } else {
            // Without horizontal margins, no border or cell shape is applied; the thumb carries
            // the shadow and the separator gets the divider colour.
            applyShadowOnThumb(uiParams)
            mCellSeparator.setBackgroundColor(uiParams.mDividerColor)
        }

        // Sound control view
        val bg = UiUtils.createOvalBackground(uiParams.mPlayIconBackgroundColor.toInt())
        val bg2 = UiUtils.createOvalBackground(uiParams.mPauseIconBackgroundColor.toInt())

        val play = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), uiParams.mPlayIconColor.toInt())
        val pause = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), uiParams.mPauseIconColor.toInt())

        // StateListDrawable uses the first entry whose states all match, so selected is listed
        // before enabled. A button that is both selected and enabled (PLAYING) therefore shows
        // pause; swapping the order would show play.
        val playPauseStates = StateListDrawable()
        playPauseStates.addState(intArrayOf(android.R.attr.state_selected), pause)
        playPauseStates.addState(intArrayOf(android.R.attr.state_enabled), play)

        // Same order as the icons, so the pause background appears in exactly the states where the
        // pause icon does.
        val playPauseBgStates = StateListDrawable()
        playPauseBgStates.addState(intArrayOf(android.R.attr.state_selected), bg2)
        playPauseBgStates.addState(intArrayOf(android.R.attr.state_enabled), bg)

        mSoundControlView.setImageDrawable(playPauseStates)
        mSoundControlView.background = playPauseBgStates
    }

    fun getVisibleThumbView(uiParams: SoundGrenadineCellUIParameters) : GBImageView {
        // Any position other than LEFT, including unexpected values, selects the right-hand view.
        return if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            mThumbLeftView
        } else {
            mThumbRightView
        }
    }

    fun getVisibleThumbBackgroundView(uiParams: SoundGrenadineCellUIParameters) : GBBackgroundViewV2 {
        return if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            mThumbLeftBackground
        } else {
            mThumbRightBackground
        }
    }

    private fun applyBorderColor(uiParams: SoundGrenadineCellUIParameters) {
        mCellBackground.borderColor = uiParams.mBorderColor
        mCellBackground.borderSize = uiParams.mBorderSize
        mCellBackground.setSettingsShape(uiParams.mBackgroundShape)
    }

    private fun applyComponentShape(uiParams: SoundGrenadineCellUIParameters) {
        mCellBackground.setSettingsShape(uiParams.mBackgroundShape)
    }

    /**
     * Spacing goes in the cell's own top padding, and the other three sides are reset to 0. For
     * example, applyCellSpacing(8) gives padding (0, 8, 0, 0).
     */
    fun applyCellSpacing(cellSpacing: Int) {
        setPadding(0, cellSpacing, 0, 0)
    }

    fun showSeparator(showSeparator: Boolean) {
        mCellSeparator.visibility = if (showSeparator) View.VISIBLE else View.GONE
    }

    /**
     * Updates the [mSoundControlView] view depending on the status of the player ([playerStatus]).
     * When the player is loading, the button is disabled.
     * When the player is playing, the icon changes to pause, etc.
     *
     * @param playerStatus [PlayerStatus] of the player
     */
    fun updateSoundControlIcon(playerStatus: PlayerStatus) {
        // PAUSED and STOPPED both show play. LOADING keeps the pause look, because selected is
        // checked first in the state list, while blocking clicks and leaving the previous content
        // description in place. Other statuses change nothing.
        when (playerStatus) {
            PlayerStatus.PAUSED -> {
                mSoundControlView.isSelected = false
                mSoundControlView.isEnabled = true
                mSoundControlView.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            PlayerStatus.STOPPED -> {
                mSoundControlView.isSelected = false
                mSoundControlView.isEnabled = true
                mSoundControlView.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            PlayerStatus.PLAYING -> {
                mSoundControlView.isSelected = true
                mSoundControlView.isEnabled = true
                mSoundControlView.contentDescription = Languages.getAccessibilitySoundPauseButton()
            }
            PlayerStatus.LOADING -> {
                mSoundControlView.isSelected = true
                mSoundControlView.isEnabled = false
            }
            else -> {

            }
        }
    }

    /**
     * The shadow is given the background shape, so it follows the cell's outline.
     */
    private fun applyShadowOnCell(uiParams: SoundGrenadineCellUIParameters) {
        mCellBackground.setSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
    }

    private fun applyShadowOnThumb(uiParams: SoundGrenadineCellUIParameters) {
        // Only the visible thumb slot gets clipping, shape and shadow; the hidden slot is left
        // untouched.
        getVisibleThumbBackgroundView(uiParams).shouldClipOnChild = true
        getVisibleThumbBackgroundView(uiParams).setSettingsShape(uiParams.mBackgroundShape)
        getVisibleThumbBackgroundView(uiParams).setSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
    }

    fun setSoundControlEnabled(enabled: Boolean) {
        // Only alpha changes (0.2 when disabled). The button's isEnabled flag is left to
        // updateSoundControlIcon.
        val alpha = if (enabled) 1f else 0.2f
        mSoundControlView.alpha = alpha
        mTimerView.alpha = alpha
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on each attach, after super, when the cell sits in its parent hierarchy; it is
        // handed mCellContent and false.
        GBUiUtils.setAllParentsClips(mCellContent, false)
    }

    /**
     * A class to contain all the theme parameters used to initialize a grenadine sound cell.
     */
    open class SoundGrenadineCellUIParameters : CommonListCellBaseUIParameters() {

        /**
         * The setters are private, so only code inside this class, such as generateParameters, can
         * change these values.
         */
        var mShowInfosBottom = true
            private set
        var mShowInfosBottom2 = true
            private set
        var mShowToolbar = true
            private set

        var mTimerFont = GBSettingsFont()
            private set

        var mPlayIconColor = GBUIColor()
            private set
        var mPlayIconBackgroundColor = GBUIColor()
            private set
        var mPauseIconColor = GBUIColor()
            private set
        var mPauseIconBackgroundColor = GBUIColor()
            private set

        var mActionIconSelectedColor = GBUIColor()
            private set
        var mActionIconColor = GBUIColor()
            private set

        /**
         * Calls super first so the base class fills the shared fields. It then overwrites the
         * divider colour, text font, default thumb, border colour and border size with this
         * section's values. It returns this so the result can be passed straight to initUI.
         */
        override fun generateParameters(sectionId: String): SoundGrenadineCellUIParameters {
            super.generateParameters(sectionId)
            mDividerColor = Settings.getGbsettingsSectionsSeparatorColor(sectionId)

            mShowInfosBottom = Settings.getGbsettingsSectionsInfosBottomenabled(sectionId)
            mShowInfosBottom2 = Settings.getGbsettingsSectionsInfosBottom2enabled(sectionId)
            mShowToolbar = Settings.getGbsettingsSectionsShowToolbar(sectionId)

            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)
            mTimerFont = Settings.getGbsettingsSectionsTimerFont(sectionId)

            mPlayIconColor = GBUIColor(Settings.getGbsettingsSectionsPlayIconColor(sectionId))
            // A transparent play icon colour falls back to the section background colour, so a
            // transparent setting on a white section yields a white icon. The icon background
            // colours have no such fallback.
            if (mPlayIconColor.isTransparent) {
                mPlayIconColor = GBUIColor(Settings.getGbsettingsSectionsBackgroundcolor(sectionId))
            }
            mPlayIconBackgroundColor = GBUIColor(Settings.getGbsettingsSectionsPlayIconBackgroundColor(sectionId))

            mPauseIconColor = GBUIColor(Settings.getGbsettingsSectionsPauseIconColor(sectionId))
            if (mPauseIconColor.isTransparent) {
                mPauseIconColor = GBUIColor(Settings.getGbsettingsSectionsBackgroundcolor(sectionId))
            }
            mPauseIconBackgroundColor = GBUIColor(Settings.getGbsettingsSectionsPauseIconBackgroundColor(sectionId))

            mActionIconSelectedColor = GBUIColor(Settings.getGbsettingsSectionsActionIconSelectedColor(sectionId))
            mActionIconColor = GBUIColor(Settings.getGbsettingsSectionsActionIconColor(sectionId))

            mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(Settings.getGbsettingsSectionsThumbBackground(sectionId))

            mBorderColor = Settings.getGbsettingsSectionsBorderColor(sectionId)
            mBorderSize = Settings.getGbsettingsSectionsBorderSize(sectionId, true)
            return this
        }
    }

}
