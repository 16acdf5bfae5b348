/*
 * Builds a video card cell: it inflates a content layout into the inherited content container,
 * then adds a play icon and a duration badge, made in code, over the slideshow thumbnail.
 * findViews binds the inflated children and creates those two views. initUI styles everything from
 * a WVideoVisualCardsCellUIParameters object. That object is filled from WidgetsSettings by
 * generateWidgetParameters, so it must be generated before initUI runs. The play icon and badge
 * are re-added to mSlideshow.mRootContainer on each initUI call, so calling it again repositions
 * them instead of duplicating them.
 */
package com.obvizo.v2.core.widgets.content.videos.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.common.views.grenadine.visual.VisualCardsLinesLimits
import com.obvizo.v2.core.common.views.grenadine.visual.views.WVisualGrenadineCell2
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings

/**
 * Visual card cell for video widgets, with a play icon and a duration badge over the thumbnail.
 */
class WVideoVisualCardsCell @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WVisualGrenadineCell2<WVideoVisualCardsCell.WVideoVisualCardsCellUIParameters>(context, attrs, defStyleAttr) {

    /**
     * Bound in findViews from the inflated layout; reading any of these lateinit views earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mInfosTopView: GBTextView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosBottom1View: GBTextView
    lateinit var mAuthorAvatarView: AuthorDefaultAvatarView
    lateinit var mAuthorNameAndInfosBottom2View: GBTextView
    lateinit var mToolbarView: CommonGrenadineListToolbar

    //Play Icon
    lateinit var mPlayIcon: GBImageView

    /**
     * Duration badge, created in findViews rather than inflated, and attached to the slideshow
     * container by initDuration.
     */
    lateinit var mDuration: GBTextView
    /**
     * Layout resource inflated into mContentContainer in init.
     */
    private val ID: Int = R.layout.widget_video_visual_cards_cell_content

    /**
     * Runs after the superclass constructor, so mContentContainer comes from the parent class.
     */
    init {
        LayoutInflater.from(context).inflate(ID, mContentContainer, true)
        // layoutParams is dereferenced directly, so it must already be non-null here or this line
        // throws.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * The play icon and duration views are fresh instances with no parent; initPlayIcon and
     * initDuration attach them later.
     */
    override fun findViews() {
        mInfosTopView = findViewById(R.id.visual_cell_infosTop)
        mTitleView = findViewById(R.id.visual_cell_title)
        mInfosBottom1View = findViewById(R.id.visual_cell_infosBottom1)
        mAuthorAvatarView = findViewById(R.id.visual_cell_author_avatar)
        mAuthorNameAndInfosBottom2View = findViewById(R.id.visual_cell_author_name_and_infosBottom2)
        mToolbarView = findViewById(R.id.visual_cell_toolbar)
        mPlayIcon = GBImageView(context)
        mDuration = GBTextView(context)

    }

    /**
     * Always true, so this cell asks the parent class for a 16:9 thumbnail.
     */
    override fun hasThumbRatio169(): Boolean {
        return true
    }

    override fun initUI(uiParameters: WVideoVisualCardsCellUIParameters) {
        super.initUI(uiParameters)


        // Both drawables are built even when the play icon is hidden; the background is an oval
        // tinted with the configured colour at the configured opacity.
        val playBackground: Drawable = UiUtils.createOvalBackground(
                UiUtils.addOpacity(
                        uiParameters.mPlayIconBackground.color, uiParameters
                        .mPlayIconBackground.opacity
                )
        )
        val playIcon: Drawable = UiUtils.createColoredDrawable(
                DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button),
                uiParameters.mPlayIconColor
        )

        // When hidden, the icon is only set to GONE and stays wherever it was attached before.
        if (uiParameters.mShowPlayIcon) {
            mPlayIcon.visibility = View.VISIBLE

            mPlayIcon.setImageDrawable(playIcon)
            mPlayIcon.background = playBackground
            initPlayIcon()

        } else {
            mPlayIcon.visibility = View.GONE
        }

        // The duration badge is set up here no matter what mShowDuration holds.
        initDuration(uiParameters)

        //Infos
        mInfosTopView.setIsRtl(uiParameters.mIsRtl)
        mInfosTopView.setGBSettingsFont(uiParameters.mInfosFont)
        // Line limits come from VisualCardsLinesLimits so every visual card type truncates the
        // same way.
        mInfosTopView.setMaxLines(VisualCardsLinesLimits.infoTopLines())


        //Title
        mTitleView.initWidgetUI(uiParameters.mWidgetId)
        mTitleView.titleView.setGBSettingsFont(uiParameters.mTitleFont)
        // The title is capped at the shared title line count, and longer text ends in an ellipsis.
        mTitleView.titleView.maxLines = VisualCardsLinesLimits.titleLines()
        mTitleView.titleView.ellipsize = TextUtils.TruncateAt.END

        //Infos bottom 1
        mInfosBottom1View.setIsRtl(uiParameters.mIsRtl)
        mInfosBottom1View.setGBSettingsFont(uiParameters.mSubtitleFont)
        mInfosBottom1View.setMaxLines(VisualCardsLinesLimits.infoBottom1Lines())

        //Infos & Author
        findViewById<GBLinearLayout>(R.id.visual_cell_bottom_container).setIsRtl(uiParameters.mIsRtl)


        // The avatar is hidden when either flag is false; for example, avatar enabled but author
        // hidden still gives GONE. This branch only hides it and never sets it back to visible.
        if (!uiParameters.mAuthorAvatarEnabled || !uiParameters.mShowAuthor) { //Avatar
            mAuthorAvatarView.visibility = GONE
        }
        mAuthorNameAndInfosBottom2View.setIsRtl(uiParameters.mIsRtl)


        //Toolbar Settings
        val toolbarParams = CommonGrenadineListToolbar.CommonGrenadineListToolbarUIParams(uiParameters.mSectionId)
        toolbarParams.isRTL = uiParameters.mIsRtl
        toolbarParams.actionIconColor = uiParameters.mActionIconColor
        toolbarParams.actionIconSelectedColor = uiParameters.mActionIconSelectedColor
        mToolbarView.initUI(toolbarParams)

        //Toolbar Visibility
        mToolbarView.visibility = if (uiParameters.mShowToolbar) VISIBLE else GONE


    }

    /**
     * Builds fresh layout params, styles the badge, and re-adds it at the bottom end of the
     * slideshow container.
     */
    private fun initDuration(uiParameters: WVideoVisualCardsCellUIParameters) {
        val paddingVertical: Int = resources.getDimensionPixelSize(R.dimen.video_widget_visual_cards_duration_padding_bottom_top)
        val paddingHorizontal: Int = resources.getDimensionPixelSize(R.dimen.video_widget_visual_cards_duration_padding_end_start)
        // Initialize MediaDuration params
        mDuration.apply {
            // The apply block runs before this assignment, so mDuration.layoutParams inside it
            // still refers to the previous params. On the first call those are null and each
            // margin falls back to 0; on later calls the old margins carry over.
            this.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // marginEnd is set before setMargins. On RTL-aware layouts, an explicit end margin
                // takes precedence over the left and right values.
                this.marginEnd = resources.getDimensionPixelSize(R.dimen.video_widget_visual_cards_duration_margin_start)
                this.setMargins(
                        (mDuration.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                        (mDuration.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                        (mDuration.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                        resources.getDimensionPixelSize(R.dimen.video_widget_visual_cards_duration_margin_bottom)
                )
                // LayoutParams has no setPadding, so this call resolves to the outer mDuration
                // receiver and pads the text view itself.
                setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                // This is the frame gravity on the layout params, which pins the badge to the
                // bottom end corner.
                this.gravity = Gravity.END or Gravity.BOTTOM
            }
            // Black at 0.6 opacity, with a corner radius taken from the widget background shape.
            background = UiUtils.createRectangleBackground(
                    UiUtils.addOpacity(Color.BLACK, 0.6f), uiParameters.mBackgroundShape.
                    getRadiusBasedOnType(false)
            )
            // The dimension is read in pixels and converted before being passed to textSize, which
            // TextView reads as sp.
            textSize = UiUtils.convertPixelsToDp(resources.getDimensionPixelSize(R.dimen.video_widget_visual_cards_duration_text_size)).toFloat()
            setTextColor(Color.WHITE)
        }
        // Add if not added already
        if (mDuration.parent != null) mSlideshow.mRootContainer.removeView(mDuration)
        // addView appends the badge as the last child, so it draws above the thumbnail and above
        // the play icon added earlier in initUI. Removing it first prevents the "child already has
        // a parent" exception when initUI runs again.
        mSlideshow.mRootContainer.addView(mDuration)
    }


    /**
     * Makes the icon a square of the configured size, centred in the container, with even padding
     * inside the oval background.
     */
    private fun initPlayIcon() {
        val padding: Int = resources.getDimensionPixelSize(R.dimen.video_widget_visual_cards_play_icon_padding)
        val size: Int = resources.getDimensionPixelSize(R.dimen.video_widget_visual_cards_play_icon_size)
        mPlayIcon.apply {
            layoutParams = FrameLayout.LayoutParams(size, size)
            setPadding(padding, padding, padding, padding)
            (this.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
        }
        // Same detach-then-add step as the duration badge, so repeated initUI calls leave one icon
        // that is drawn above the thumbnail.
        if (mPlayIcon.parent != null) mSlideshow.mRootContainer.removeView(mPlayIcon)
        // Add it to view
        mSlideshow.mRootContainer.addView(mPlayIcon)
    }


    /**
     * Setters are private, so these values change only inside generateWidgetParameters; the
     * defaults apply until it runs.
     */
    class WVideoVisualCardsCellUIParameters : WVisualGrenadineCell2UIParameters() {
        var mActionIconColor: Int = 0
            private set
        var mActionIconSelectedColor: Int = 0
            private set
        var mAuthorAvatarEnabled: Boolean = false
            private set
        var mInfosBottom2Enabled: Boolean = false
            private set
        var mInfosBottomEnabled: Boolean = false
            private set
        var mInfosTopEnabled: Boolean = false
            private set
        var mShowAuthor: Boolean = false
            private set
        var mShowToolbar: Boolean = false
            private set
        var mInfosFont: GBSettingsFont = GBSettingsFont()
            private set
        var mAuthorFont: GBSettingsFont = GBSettingsFont()
            private set
        var mInfosTopTemplate: String = ""
            private set
        var mInfosBottomTemplate: String = ""
            private set
        var mInfosBottom2Template: String = ""
            private set
        /**
         * Defaults to shown, with a white icon, until settings are read.
         */
        var mShowPlayIcon = true
            private set
        var mPlayIconColor: Int = Color.WHITE
            private set
        var mPlayIconBackground = GBSettingsBackground()
            private set
        var mShowDuration = true
            private set

        private var mPagerOnColor: Int = Color.WHITE

        /**
         * The super call runs first so inherited fields are filled before this class adds its own.
         * It returns this, so the same object serves as both the cell's params and the generic
         * GrenadineWidgetUIParams.
         */
        override fun generateWidgetParameters(
                sectionId: String?,
                widgetId: String?
        ): GrenadineWidgetUIParams {
            super.generateWidgetParameters(sectionId, widgetId)

            mInfosFont = WidgetsSettings.getGbsettingsWidgetsInfosfont(widgetId)
            mAuthorFont = WidgetsSettings.getGbsettingsWidgetsAuthorfont(widgetId)
            mActionIconColor = WidgetsSettings.getGbsettingsWidgetsActioniconColor(widgetId)
            mActionIconSelectedColor =
                WidgetsSettings.getGbsettingsWidgetsActioniconSelectedcolor(widgetId)
            mAuthorAvatarEnabled = WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(widgetId)
            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(widgetId)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(widgetId)
            mInfosBottomEnabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottomTemplate = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)
            mInfosBottom2Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(widgetId)
            mInfosBottom2Template =
                WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(widgetId)
            mShowAuthor = WidgetsSettings.getGbsettingsWidgetsShowAuthor(widgetId)
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(widgetId)
            // Reads with the inherited mWidgetId rather than the widgetId argument.
            mPagerOnColor = WidgetsSettings.getGbsettingsWidgetsPagerOnColor(mWidgetId)
            mPlayIconColor =
                fallbackPlayIconColor(WidgetsSettings.getGbsettingsWidgetsPlayiconColor(widgetId))
            // The builder gets black, 0.5 opacity and a blur effect as the default values for the
            // settings node.
            mPlayIconBackground = GBSettingsBackground.Builder(
                WidgetsSettings.getGbsettingsWidgetsPlayiconBackgroundNode(
                    widgetId
                )
            )
                .setDefaultColor(Color.BLACK)
                .setDefaultOpacity(0.5f)
                .setDefaultTransparencyEffect(GBSettingsBackground.TransparencyEffectType.BLUR)
                .build()
            mShowDuration = WidgetsSettings.getGbsettingsWidgetsShowduration(widgetId)
            mShowPlayIcon = WidgetsSettings.getGbsettingsWidgetsShowplayicon(widgetId)
            // Sets the inherited thumbnail format field from this widget's settings.
            mThumbFormat = WidgetsSettings.getGbsettingsWidgetsThumbFormat(widgetId)

            return this
        }

        /**
         * A stored colour of 0 (fully transparent) is replaced by white; any other value, such as
         * opaque red 0xFFFF0000, is kept.
         */
        private fun fallbackPlayIconColor(iconColor: Int): Int =
                if (iconColor == 0) Color.WHITE else iconColor

    }
}
