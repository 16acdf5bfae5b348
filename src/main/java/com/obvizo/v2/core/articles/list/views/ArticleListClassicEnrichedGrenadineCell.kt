/*
 * Builds one list cell for an article, with a title, info lines, an author avatar, a toolbar and a
 * thumbnail on either the left or the right, and styles it from per-section settings. The
 * constructor inflates the layout into the cell itself and binds every child view into the
 * lateinit fields. A caller then builds the nested parameters object with
 * generateParameters(sectionId) and passes it to initUI, which sets fonts, shapes, background,
 * border, shadow and which optional parts are hidden. showSeparator and applyCellSpacing adjust
 * the cell afterwards, for example per list position.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The constructor overloads let the view be created from code or inflated from XML; the layout's
 * children become children of this LinearLayout.
 */
class ArticleListClassicEnrichedGrenadineCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Layout resource that is inflated into this cell.
     */
    private val ID = R.layout.article_list_classic_enriched_grenadine_cell

    lateinit var mCellContent: GBLinearLayout

    lateinit var mCellSeparator: View

    lateinit var mInfosTopView: GBTextView

    lateinit var mInfosBottomView: GBTextView

    lateinit var mAuthorNameAndInfosBottom2View: GBTextView

    lateinit var mTitleView: ItemTitleView

    lateinit var mToolbarView: CommonGrenadineListToolbar

    lateinit var mLeftThumbShadowContainer: FrameLayout

    lateinit var mRightThumbShadowContainer: FrameLayout

    lateinit var mLeftThumbShadow: GBExternalShadow

    lateinit var mRightThumbShadow: GBExternalShadow

    lateinit var mAvatarView: AuthorDefaultAvatarView

    lateinit var mLeftThumbView: GBImageView

    lateinit var mRightThumbView: GBImageView

    lateinit var mCellShadow: GBExternalShadow

    lateinit var mBottomInfosContainer: View

    /**
     * findViews must run here, because every lateinit field below is read by initUI and the
     * helpers, and reading one before it is assigned throws.
     */
    init {
        LayoutInflater.from(context).inflate(ID, this)
        orientation = VERTICAL

        findViews()
    }

    /**
     * Binds each field to its child by id; a field declared as a subtype of what the layout holds
     * fails with a cast error at this point.
     */
    fun findViews() {
        mCellShadow = findViewById(R.id.article_grenadine_cell_shadow)
        mCellContent = findViewById(R.id.article_grenadine_cell_layout)

        mLeftThumbShadowContainer = findViewById(R.id.article_grenadine_cell_left_thumb_shadow_container)
        mLeftThumbShadow = findViewById(R.id.article_grenadine_cell_left_thumb_shadow)
        mLeftThumbView = findViewById(R.id.article_grenadine_cell_left_thumb)
        mRightThumbShadowContainer = findViewById(R.id.article_grenadine_cell_right_thumb_shadow_container)
        mRightThumbShadow = findViewById(R.id.article_grenadine_cell_right_thumb_shadow)
        mRightThumbView = findViewById(R.id.article_grenadine_cell_right_thumb)

        mTitleView = findViewById(R.id.article_grenadine_cell_title)
        mInfosTopView = findViewById(R.id.article_grenadine_cell_infosTop)
        mInfosBottomView = findViewById(R.id.article_grenadine_cell_infosBottom)
        mAuthorNameAndInfosBottom2View = findViewById(R.id.article_grenadine_cell_author_name_and_infosBottom2)

        mAvatarView = findViewById(R.id.article_grenadine_cell_author_avatar)

        mToolbarView = findViewById(R.id.article_grenadine_cell_toolbar)
        mCellSeparator = findViewById(R.id.article_grenadine_cell_separator)
        mBottomInfosContainer = findViewById(R.id.bottom_infos_container)
    }

    /**
     * Views are only hidden here and never made visible again, so a cell configured with some
     * parts turned off keeps them hidden if initUI is called again with other parameters.
     */
    fun initUI(uiParams: ArticleClassicEnrichedGrenadineCellUIParameters) {
        // Must come before applyShadowOnCell, which hands these same layout params to the cell
        // shadow.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // Turning clipping off lets the external shadows draw outside the bounds of their parent
        // views.
        clipChildren = false
        clipToPadding = false

        mToolbarView.initUI(uiParams.mSectionId)

        mCellContent.setIsRtl(uiParams.mIsRtl)

        mTitleView.initUI(uiParams.mSectionId)
        // Only right alignment is set for RTL; in LTR the gravity from the layout is left as it
        // is.
        if (uiParams.mIsRtl) {
            mInfosBottomView.gravity = Gravity.RIGHT
            mAuthorNameAndInfosBottom2View.gravity = Gravity.RIGHT
            mInfosTopView.gravity = Gravity.RIGHT
        }

        mTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)
        mInfosTopView.setGBSettingsFont(uiParams.mInfosFont)
        mInfosBottomView.setGBSettingsFont(uiParams.mSubtitleFont)
        mAuthorNameAndInfosBottom2View.setDisableLineHeightManagement(true)

        mRightThumbView.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))
        mLeftThumbView.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))


        // With horizontal margins the cell is drawn as a separate card with a rounded border and
        // outline. If both border and background are transparent there is no visible card to cast
        // a shadow, so the shadow goes on the thumbnail instead. Without margins the cell spans
        // full width, takes the background color directly and uses the divider color on the
        // separator.
        if (uiParams.hasHorizontalMargins()) {
            setBackgroundColor(Color.TRANSPARENT)
            applyBorderColor(uiParams)
            applyComponentShape(uiParams)
            if (uiParams.mBorderColor == Color.TRANSPARENT && uiParams.mCellBackgroundColor == Color.TRANSPARENT) applyShadowOnThumb(uiParams)
            else applyShadowOnCell(uiParams)
        } else {
            applyShadowOnThumb(uiParams)

            setBackgroundColor(uiParams.mCellBackgroundColor)
            mCellSeparator.setBackgroundColor(uiParams.mDividerColor)
        }

        // The avatar is shown only when both the avatar and the author are enabled.
        if (!uiParams.mAuthorAvatarEnabled || !uiParams.mShowAuthor) {
            mAvatarView.visibility = View.GONE
        }

        if (uiParams.mShowThumb) {
            // Any position other than LEFT, not just RIGHT, puts the thumbnail on the right.
            if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
                mRightThumbShadowContainer.visibility = View.GONE

                applyThumbFormat(uiParams, mLeftThumbView)
            } else {
                mLeftThumbShadowContainer.visibility = View.GONE

                applyThumbFormat(uiParams, mRightThumbView)
            }
        } else {
            mRightThumbShadowContainer.visibility = View.GONE
            mLeftThumbShadowContainer.visibility = View.GONE
        }

        if (!uiParams.mShowToolbar) {
            mToolbarView.visibility = View.GONE
        }

        // The bottom row is removed only when author, second bottom info and toolbar are all off;
        // mShowInfosBottom plays no part in this check.
        if (!uiParams.mShowAuthor && !uiParams.mShowInfosBottom2 && !uiParams.mShowToolbar) {
            mBottomInfosContainer.visibility = View.GONE
        }
    }

    /**
     * Example with a 1080 px screen and 20 px side margins: height = (1080 - 40) * 0.33 = 343.
     * RATIO_43 gives width 343 * 1.33 = 456. GOLDEN_RATIO gives width 456, then height 456 / 1.618
     * = 281. Any other format gives a 343 x 343 square.
     */
    private fun applyThumbFormat(uiParams: ArticleClassicEnrichedGrenadineCellUIParameters, thumbview: ImageView) {
        val layoutParams = thumbview.layoutParams
        // Thumb height is a third of the usable screen width; width follows the thumb format
        layoutParams.height = ((UiUtils.getScreenWidth(context) - uiParams.mMarginLeft - uiParams.mMarginRight) * 0.33).toInt()
        when (uiParams.mThumbFormat) {
            SettingsConstants.ThumbFormat.RATIO_43 -> layoutParams.width = (layoutParams.height * 1.33).toInt()
            SettingsConstants.ThumbFormat.GOLDEN_RATIO -> {
                layoutParams.width = (layoutParams.height * 1.33).toInt()
                layoutParams.height = (layoutParams.width / 1.618).toInt()
            }
            else -> layoutParams.width = layoutParams.height
        }
        // Assigning the params back makes the view request a new layout with the changed size.
        thumbview.layoutParams = layoutParams
    }

    /**
     * The corner radius for the chosen shape is converted from pixels to dp and truncated to an
     * int before it is passed with the background color, border color and border size.
     */
    private fun applyBorderColor(uiParams: ArticleClassicEnrichedGrenadineCellUIParameters) {
        val mBackgroundShape = uiParams.mBackgroundShape
        val radiusForShape = GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(mBackgroundShape))
        mCellContent.background = UiUtils.createRectangleBackground(uiParams.mCellBackgroundColor, UiUtils.convertPixelsToDp(radiusForShape).toInt(), uiParams.mBorderColor, uiParams.mBorderSize)
    }

    /**
     * Clipping to the outline cuts the whole cell, children included, to the configured shape.
     */
    private fun applyComponentShape(uiParams: ArticleClassicEnrichedGrenadineCellUIParameters) {
        clipToOutline = true
        val mBackgroundShape = uiParams.mBackgroundShape
        outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.buildGBUIShape(mBackgroundShape))
    }

    /**
     * The shadow view is sized from the cell's own layout params, set at the start of initUI.
     */
    private fun applyShadowOnCell(uiParams: ArticleClassicEnrichedGrenadineCellUIParameters) {
        mCellShadow.setViewLayoutParams(layoutParams)
        val mShadow = uiParams.mShadow
        val mBackgroundShape = uiParams.mBackgroundShape
        mCellShadow.setGBSettingsShadow(mShadow, mBackgroundShape)
        mCellShadow.setClearBackgroundEnabled(true)
    }

    /**
     * Both thumbnail shadows are configured whatever the thumb position; the unused one sits
     * inside a container that initUI hides.
     */
    private fun applyShadowOnThumb(uiParams: ArticleClassicEnrichedGrenadineCellUIParameters) {
        mRightThumbShadow.setViewLayoutParams(mRightThumbShadowContainer.layoutParams)
        val mShadow = uiParams.mShadow
        val mBackgroundShape = uiParams.mBackgroundShape
        mRightThumbShadow.setGBSettingsShadow(mShadow, mBackgroundShape)

        mLeftThumbShadow.setViewLayoutParams(mLeftThumbShadowContainer.layoutParams)
        mLeftThumbShadow.setGBSettingsShadow(mShadow, mBackgroundShape)
    }

    /**
     * GONE also removes the separator's height from the layout, not just its drawing.
     */
    fun showSeparator(showSeparator: Boolean) {
        mCellSeparator.visibility = if (showSeparator) View.VISIBLE else View.GONE
    }

    fun applyCellSpacing(cellSpacing: Int) {
        // Only the top padding is used for spacing; any left, right or bottom padding is reset to
        // zero.
        setPadding(0, cellSpacing, 0, 0)
    }

    /**
     * Setters are private, so these fields change only through generateParameters; until it runs
     * every flag stays true and the fonts are default instances.
     */
    open class ArticleClassicEnrichedGrenadineCellUIParameters : CommonListCellBaseUIParameters() {

        var mShowInfosTop = true
            private set

        var mShowInfosBottom = true
            private set

        var mShowInfosBottom2 = true
            private set

        var mShowToolbar = true
            private set

        var mInfosFont = GBSettingsFont()
            private set

        var mShowAuthor = true
            private set

        var mAuthorFont = GBSettingsFont()
            private set

        var mAuthorAvatarEnabled = true
            private set

        /**
         * The base values are filled first and then some inherited fields, such as the text font,
         * thumbnail format and border, are overwritten with section-specific settings. Returning
         * this lets the call be chained into initUI.
         */
        override fun generateParameters(sectionId: String): ArticleClassicEnrichedGrenadineCellUIParameters {
            super.generateParameters(sectionId)

            mShowInfosTop = Settings.getGbsettingsSectionsInfostopEnabled(sectionId)
            mShowInfosBottom = Settings.getGbsettingsSectionsInfosBottomenabled(sectionId)
            mShowInfosBottom2 = Settings.getGbsettingsSectionsInfosBottom2enabled(sectionId)
            mShowToolbar = Settings.getGbsettingsSectionsShowToolbar(sectionId)
            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId)
            mShowAuthor = Settings.getGbsettingsSectionsShowauthor(sectionId)
            mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(sectionId)
            mAuthorAvatarEnabled = Settings.getGbsettingsSectionsAuthoravatarenabled(sectionId)

            // The default thumbnail is generated from the section's thumbnail background setting.
            mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(Settings.getGbsettingsSectionsThumbBackground(sectionId))
            mThumbFormat = Settings.getGbsettingsSectionsThumbFormat(sectionId)

            mBorderColor = Settings.getGbsettingsSectionsBorderColor(sectionId)
            mBorderSize = Settings.getGbsettingsSectionsBorderSize(sectionId, false)

            return this
        }
    }
}
