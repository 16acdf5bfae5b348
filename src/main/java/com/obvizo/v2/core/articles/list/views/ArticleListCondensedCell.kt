/*
 * A list cell view that inflates a condensed article layout into itself, caches its child views
 * and styles them from a parameter object. The nested parameter class reads per-section values
 * from Settings in generateParameters. initUI then applies those values to fonts, visibility, RTL
 * flags, thumb size and side, toolbar colours, border and shadow. initUI only reads the
 * parameters, so values never filled by generateParameters stay at their declared defaults. The
 * constructor fills every lateinit view field, so initUI, applyCellSpacing and the thumb getters
 * can use them as soon as the cell exists.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.grenadine.condensed.articles.CondensedArticleClassicGrenadineToolbarContainer
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class ArticleListCondensedCell : GBBackgroundViewV2 {

    /**
     * Inflated with attachToRoot set to true, so the layout's views become direct descendants of
     * this cell and findViewById on the cell can reach them.
     */
    private val LAYOUT_ID = R.layout.article_list_condensed_cell
    lateinit var mCellContent: GBConstraintLayout
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfoTopView: GBTextView
    lateinit var mAuthorAndInfoBottom2View: GBTextView
    lateinit var mCellThumbBackgroundLeft: GBBackgroundViewV2
    lateinit var mCellThumbLeft: GBImageView
    lateinit var mCellThumbBackgroundRight: GBBackgroundViewV2
    lateinit var mCellThumbRight: GBImageView
    lateinit var mToolbarContainerView: CondensedArticleClassicGrenadineToolbarContainer
    lateinit var mCellSeparator: View

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Must run before findViews, because every lookup there searches the views added by this
        // inflate.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        // The cell fills the parent's width and takes the height of its content.
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        this.shouldDrawOnChild = true

        findViews()

    }

    private fun findViews() {
        mCellContent = findViewById<GBConstraintLayout>(R.id.cell_content_container)
        mTitleView = findViewById<ItemTitleView>(R.id.cell_title)
        mInfoTopView = findViewById<GBTextView>(R.id.cell_infosTop)
        mAuthorAndInfoBottom2View = findViewById<GBTextView>(R.id.cell_author_and_infosBottom2)
        mCellThumbBackgroundLeft = findViewById<GBBackgroundViewV2>(R.id.cell_thumb_shadow_left)
        mCellThumbLeft = findViewById<GBImageView>(R.id.cell_thumb_left)
        mCellThumbBackgroundRight = findViewById<GBBackgroundViewV2>(R.id.cell_thumb_shadow_right)
        mCellThumbRight = findViewById<GBImageView>(R.id.cell_thumb_right)
        mToolbarContainerView = findViewById<CondensedArticleClassicGrenadineToolbarContainer>(R.id.cell_toolbar_container)
        mCellSeparator = findViewById<View>(R.id.cell_separator)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Runs on attach because the chain of parents above mCellContent is complete only once the
        // cell sits in a window hierarchy.
        GBUiUtils.setAllParentsClips(mCellContent, false)
    }

    /**
     * The private setters mean only generateParameters writes these fields. Until it runs, the
     * colours are 0, every show flag is true and the fonts are empty GBSettingsFont instances.
     */
    class ArticleListCondensedCellUIParameters : CommonListCellBaseUIParameters() {
        var mActionIconColor: Int = 0
            private set
        var mToolbarBackgroundColor: Int = 0
            private set
        var mToolbarIconsNormalColor: Int = 0
            private set
        var mToolbarIconsSelectedColor: Int = 0
            private set
        var mShowToolbar: Boolean = true
            private set
        var mShowAuthor: Boolean = true
            private set
        var mShowInfosTop: Boolean = true
            private set
        var mShowInfosBottom2: Boolean = true
            private set
        var mInfosFont: GBSettingsFont = GBSettingsFont()
            private set
        var mAuthorFont: GBSettingsFont = GBSettingsFont()
            private set

        /**
         * super runs first so the shared base fields are filled, then the cell-specific ones are
         * read for the same sectionId. The inherited thumb, bitmap and border fields are assigned
         * after super, so these values replace anything set there. Returns this so a call can be
         * chained straight into initUI.
         */
        override fun generateParameters(sectionId: String): ArticleListCondensedCellUIParameters {
            super.generateParameters(sectionId)

            /// Toolbar
            mShowToolbar = Settings.getGbsettingsSectionsShowToolbar(sectionId)

            // Infos
            mShowAuthor = Settings.getGbsettingsSectionsShowauthor(sectionId)
            mShowInfosTop = Settings.getGbsettingsSectionsInfostopEnabled(sectionId)
            mShowInfosBottom2 = Settings.getGbsettingsSectionsInfosBottom2enabled(sectionId)
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId)
            mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(sectionId)

            // Colors
            mActionIconColor = Settings.getGbsettingsSectionsActionIconColor(sectionId)
            mToolbarBackgroundColor = Settings.getGbsettingsSectionToolbarBackgroundcolor(sectionId)
            mToolbarIconsNormalColor = Settings.getGbsettingsSectionToolbarIconsNormalcolor(sectionId)
            mToolbarIconsSelectedColor = Settings.getGbsettingsSectionToolbarIconsSelectedcolor(sectionId)

            mDefaultBitmap = SettingsRulesUtils.generateDefaultThumb(
                Settings.getGbsettingsSectionsThumbBackground(sectionId))

            mThumbFormat = Settings.getGbsettingsSectionsThumbFormat(sectionId)
            mBorderColor = Settings.getGbsettingsSectionsBorderColor(sectionId)
            mBorderSize = Settings.getGbsettingsSectionsBorderSize(sectionId, true)

            return this
        }
    }

    fun initUI(uiParams: ArticleListCondensedCellUIParameters) {
        bgColor = uiParams.mCellBackgroundColor

        // RTL
        mCellContent.setIsRtl(uiParams.mIsRtl)

        // When the toolbar is off, the container is not initialised, and this method leaves its
        // visibility unchanged.
        if (uiParams.mShowToolbar) {
            mToolbarContainerView.initUI(
                uiParams.mSectionId,
                uiParams.mBackgroundShape,
                uiParams.mToolbarBackgroundColor,
                uiParams.mToolbarIconsNormalColor,
                uiParams.mToolbarIconsSelectedColor,
                uiParams.mIsRtl,
                uiParams.mActionIconColor
            )
        }

        // Infos
        mInfoTopView.setGBSettingsFont(uiParams.mInfosFont)
        mInfoTopView.visibility = if (uiParams.mShowInfosTop) View.VISIBLE else View.GONE
        mInfoTopView.setIsRtl(uiParams.mIsRtl)

        mTitleView.setIsRtl(uiParams.mIsRtl)
        mTitleView.setGBSettingsFont(uiParams.mTitleFont)

        mAuthorAndInfoBottom2View.setGBSettingsFont(uiParams.mAuthorFont)
        mAuthorAndInfoBottom2View.setDisableLineHeightManagement(true)
        // One view holds both the author and the bottom info, so it hides only when both are off.
        // For example, showAuthor false with infosBottom2 true still leaves it visible.
        mAuthorAndInfoBottom2View.visibility = if (uiParams.mShowAuthor || uiParams.mShowInfosBottom2) View.VISIBLE else View.GONE
        mAuthorAndInfoBottom2View.setIsRtl(uiParams.mIsRtl)

        //Update container size based on the thumb
        if (uiParams.mShowThumb) {
            // Update Thumb
            val isLeftThumb = uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT;
            // Only the left thumb re-anchors the toolbar to the title. The right-thumb branch just
            // sizes the image and keeps the toolbar constraint from the layout.
            if (isLeftThumb) {
                applyThumbFormat(uiParams, mCellThumbLeft)
                alignToolbarWithTitle()
            }
            // Visibility is set on the background wrapper, not the image. Any position other than
            // LEFT or RIGHT hides both wrappers while mShowThumb is true.
            mCellThumbBackgroundLeft.visibility = if (isLeftThumb) View.VISIBLE else View.GONE

            val isRightThumb = uiParams.mThumbPosition == SettingsConstants.ThumbPosition.RIGHT
            if (isRightThumb) {
                applyThumbFormat(uiParams, mCellThumbRight)
            }
            mCellThumbBackgroundRight.visibility = if (isRightThumb) View.VISIBLE else View.GONE
        } else {
            // With thumbs off, the wrappers' visibility is not touched here and stays as the
            // layout or an earlier initUI left it.
            alignToolbarWithTitle()
        }

        // Both wrappers get the thumb shape whichever side is shown, so a later position change
        // needs no reshaping.
        mCellThumbBackgroundLeft.shouldClipOnChild = true
        mCellThumbBackgroundLeft.setSettingsShape(uiParams.mThumbShape)

        mCellThumbBackgroundRight.shouldClipOnChild = true
        mCellThumbBackgroundRight.setSettingsShape(uiParams.mThumbShape)

        // With horizontal margins the cell is drawn as a shaped card with a border. Without them
        // it spans the width and a separator line marks the gap between cells.
        if(uiParams.hasHorizontalMargins()) {
            // Border
            setSettingsShape(uiParams.mBackgroundShape)
            borderColor = uiParams.mBorderColor
            borderSize = uiParams.mBorderSize

            // A card with no background colour and no border has nothing visible to cast a shadow,
            // so the shadow moves to the thumbs. For example, background 0 and border 0 give thumb
            // shadows, while border 0xFF000000 gives a cell shadow.
            if(uiParams.mCellBackgroundColor == 0 && uiParams.mBorderColor == 0) {
                mCellThumbBackgroundLeft.setSettingsShadow(uiParams.mShadow, uiParams.mThumbShape)
                mCellThumbBackgroundRight.setSettingsShadow(uiParams.mShadow, uiParams.mThumbShape)
            } else {
                setSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
            }
        } else {
            mCellThumbBackgroundLeft.setSettingsShadow(uiParams.mShadow, uiParams.mThumbShape)
            mCellThumbBackgroundRight.setSettingsShadow(uiParams.mShadow, uiParams.mThumbShape)

            // Clears any cell-level shadow so only the thumb shadows remain in full-width mode.
            virtualShadow = null

            mCellSeparator.setBackgroundColor(uiParams.mDividerColor)
            // getDimension returns pixels as a float, and y moves the separator down by one gutter
            // from its laid-out position.
            mCellSeparator.y = mCellSeparator.resources.getDimension(R.dimen.common_gutter)
        }
    }

    /**
     * Spacing is top padding only. For example, 16 adds 16 px above the content and nothing on the
     * other sides.
     */
    fun applyCellSpacing(cellSpacing: Int) {
        this.setPadding(0, cellSpacing, 0, 0)
    }
    
    /**
     * Every position except LEFT returns the right view, even when no thumb is shown.
     */
    fun getVisibleThumbView(uiParams: ArticleListCondensedCellUIParameters): GBImageView {
        return if(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) mCellThumbLeft else mCellThumbRight
    }

    fun getVisibleThumbBackgroundView(uiParams: ArticleListCondensedCellUIParameters): GBBackgroundViewV2 {
        return if(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) mCellThumbBackgroundLeft else mCellThumbBackgroundRight
    }

    /**
     * Width and height both come from dimension resources. Any format other than 4:3 or golden
     * ratio falls back to the square size.
     */
    private fun applyThumbFormat(uiParams: ArticleListCondensedCellUIParameters, view: View) {
        val params = view.layoutParams
        when (uiParams.mThumbFormat) {
            SettingsConstants.ThumbFormat.RATIO_43 -> {
                params.width =
                    this.resources.getDimensionPixelSize(R.dimen.article_list_condensed_thumb_4_3_width)
                params.height =
                    this.resources.getDimensionPixelSize(R.dimen.article_list_condensed_thumb_4_3_height)
            }
            SettingsConstants.ThumbFormat.GOLDEN_RATIO -> {
                params.width =
                    this.resources.getDimensionPixelSize(R.dimen.article_list_condensed_thumb_golden_width)
                params.height =
                    this.resources.getDimensionPixelSize(R.dimen.article_list_condensed_thumb_golden_height)
            }
            else -> { /* default 1:1 */
                params.width =
                    this.resources.getDimensionPixelSize(R.dimen.article_list_condensed_thumb_1_1_size)
                params.height =
                    this.resources.getDimensionPixelSize(R.dimen.article_list_condensed_thumb_1_1_size)
            }
        }

        // The params object was changed in place, and assigning it back makes the view lay itself
        // out again with the new size.
        view.layoutParams = params
    }

    /** Anchors the top of the toolbar to the top of the title. */
    private fun alignToolbarWithTitle() {
        // Cloning copies every current constraint of mCellContent, so applyTo changes only the
        // toolbar's top link and keeps the rest of the layout.
        val constraintSet = ConstraintSet()
        constraintSet.clone(mCellContent)

        // Clearing first drops the existing top link and its margin before the new link to the
        // title's top is made.
        constraintSet.clear(mToolbarContainerView.id, ConstraintSet.TOP)
        constraintSet.connect(mToolbarContainerView.id, ConstraintSet.TOP, mTitleView.id, ConstraintSet.TOP)

        constraintSet.applyTo(mCellContent)
    }
}
