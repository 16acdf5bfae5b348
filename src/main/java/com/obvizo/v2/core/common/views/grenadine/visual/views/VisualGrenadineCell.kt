/*
 * An abstract RelativeLayout base for list cells that inflates one fixed layout, binds its child
 * views, then styles them from a typed parameter object T. Construction inflates and looks up the
 * views, so the lateinit view fields are set before initUI runs. initUI then applies layout
 * params, padding, thumb format, RTL, title, slideshow, fonts and finally appearance. A
 * non-transparent mCellBackgroundColor selects the card path, which puts padding, margins, shadow
 * and background on the whole content. A transparent color moves margins and shadow onto the
 * slideshow instead.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.data.GrenadineMargins
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

abstract class VisualGrenadineCell<T : CommonListCellBaseUIParameters> : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other two constructors chain here, so inflation and findViews run once on every
     * construction path. Inflating with attachToRoot true adds the layout's views as children of
     * this cell.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(ID, this, true)
        findViews()
    }

    /**
     * Assigned by findViews during construction from ids in the inflated layout.
     */
    lateinit var mCellContent:           GBLinearLayout
    lateinit var mCellShadow:            GBExternalShadow
    lateinit var mCellDescriptionContent:LinearLayout
    lateinit var mSlideShowCell:         VisualGrenadineSlideshow
    lateinit var mTitleView:             ItemTitleView

    lateinit var mSubTitle:               GBTextView
    lateinit var mBottomInfoContainer:    RelativeLayout
    lateinit var mBottomInfoIcon:         GBImageView
    lateinit var mBottomInfoText:         GBTextView

    /**
     * Layout resource the constructor inflates.
     */
    private val ID = R.layout.visual_grenadine_cell

    /**
     * Built once per cell from a single dimension resource. setCellMargins reads it, and since it
     * is a var it can be replaced before that call.
     */
    var mCellMargins = GrenadineMargins(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.visual_grenadine_cell_margin))

    /**
     * Called to initialize the custom UI
     *
     * @param visualCellUIParams : Class containing specific UI params of each grenadine cell
     */
    open fun initUI(visualCellUIParams: T) {
        // RelativeLayout.LayoutParams extends MarginLayoutParams, which is what setCellMargins
        // later casts layoutParams to.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        //Add paddings when the cell has a background color
        if (visualCellUIParams.mCellBackgroundColor != Color.TRANSPARENT) {
            // cellPaddings is a computed getter, so each of these four reads builds a fresh
            // GrenadineMargins from resources or from a subclass override.
            mCellContent.setPadding(cellPaddings.left, cellPaddings.top, cellPaddings.right, cellPaddings.bottom)
        }

        //Apply thumb format and set RTL
        applyThumbFormat(visualCellUIParams)
        mCellContent.setIsRtl(visualCellUIParams.mIsRtl)

        //Init title
        mTitleView.initUI(visualCellUIParams.mSectionId)

        //Init slideshow
        slideshowView.initUI({ performClick() }, getSlideshowUIParams(visualCellUIParams))
        // The slideshow's tap callback calls performClick, so taps on it reach this cell's own
        // click handling. Nested scrolling is turned off on its RecyclerView.
        slideshowView.recyclerView.setNestedScrollingEnabled(false)

        //Init custom fonts
        mTitleView.titleView.ellipsize = TextUtils.TruncateAt.END
        mTitleView.titleView.setGBSettingsFont(visualCellUIParams.mTitleFont)
        mSubTitle.setGBSettingsFont(visualCellUIParams.mSubtitleFont)
        mBottomInfoText.setGBSettingsFont(visualCellUIParams.mTextFont)

        // Apply Cell Shadow, Shape, Border
        setCellAppearance(visualCellUIParams)
    }

    /**
     * Not called by initUI and relies on layoutParams already being a MarginLayoutParams. It fails
     * with a cast error if called before layout params exist.
     */
    open fun setCellMargins(visualCellUIParams: T) {
        if (visualCellUIParams.mCellBackgroundColor != Color.TRANSPARENT) {
            val params = this.layoutParams as MarginLayoutParams
            params.setMargins(mCellMargins.left, mCellMargins.top, mCellMargins.right, mCellMargins.bottom)

            // The shadow gets the cell's updated params first, so updateViewMargins works from the
            // margins just set.
            this.mCellShadow.setViewLayoutParams(layoutParams)
            this.mCellShadow.updateViewMargins()
        } else {
            val slideshowParams = mSlideShowCell.layoutParams as MarginLayoutParams
            // The bottom margin is zero here because the description block below takes its own top
            // margin from a separate dimension.
            slideshowParams.setMargins(mCellMargins.left, mCellMargins.top, mCellMargins.right, 0)

            val contentMargins = mCellDescriptionContent.layoutParams as MarginLayoutParams
            contentMargins.setMargins(mCellMargins.left, resources.getDimensionPixelSize(R.dimen.visual_grenadine_cell_content_marginTop), mCellMargins.right, mCellMargins.bottom)

            val mSlideshowShadow = mSlideShowCell.mSlideshowShadow
            mSlideshowShadow.setViewLayoutParams(mSlideShowCell.layoutParams)
            mSlideshowShadow.updateViewMargins()
        }
    }

    open fun setCellAppearance(visualCellUIParams: T) {
        // When hasHorizontalMargins is false, none of shape, shadow or border is applied.
        if (visualCellUIParams.hasHorizontalMargins()) {
            applyComponentShape(visualCellUIParams)
            applyComponentShadow(visualCellUIParams)
            applyComponentBorder(visualCellUIParams)
        }
    }

    open fun applyComponentShape(visualCellUIParams: T) {
        // Clipping makes the cell's drawing follow the outline built from mBackgroundShape.
        clipToOutline = true
        outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.buildGBUIShape(visualCellUIParams.mBackgroundShape))
    }

    open fun applyComponentShadow(visualCellUIParams: T) {
        // A null or disabled shadow skips both targets. Otherwise the background color picks the
        // same target as setCellMargins does.
        visualCellUIParams.mShadow?.takeIf { it.isEnabled }?.let {
            if (visualCellUIParams.mCellBackgroundColor != Color.TRANSPARENT) {
                mCellShadow.setGBSettingsShadow(it, visualCellUIParams.mBackgroundShape)
            } else {
                mSlideShowCell.mSlideshowShadow.setGBSettingsShadow(it, visualCellUIParams.mBackgroundShape)
            }
        }

    }

    open fun applyComponentBorder(visualCellUIParams: T) {
        if (visualCellUIParams.mCellBackgroundColor != Color.TRANSPARENT) {
            // The radius comes back in pixels and is passed through convertPixelsToDp, then
            // truncated by toInt, before building the background. With a transparent color the
            // content background is left untouched.
            val radius = GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(visualCellUIParams.mBackgroundShape))
            mCellContent.background = UiUtils.createRectangleBackground(visualCellUIParams.mCellBackgroundColor, UiUtils.convertPixelsToDp(radius).toInt(),
                    visualCellUIParams.mBorderColor, visualCellUIParams.mBorderSize)
        }
    }


    // Hook for subclasses that need a specific thumbnail format
    open fun applyThumbFormat(visualCellUIParams: T) {}

    /**
     * The default builds slideshow parameters from the section id alone. Subclasses can override
     * it to derive them from more fields.
     */
    open fun getSlideshowUIParams(visualCellUIParams: T) = CommonListSlideshowCell.CommonSlideshowCellUIParameters().generateParameters(visualCellUIParams.mSectionId)

    /**
     * Re-reads the padding dimension on every access rather than caching it.
     */
    open val cellPaddings: GrenadineMargins
        get() = GrenadineMargins(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.visual_grenadine_cell_padding))

    /**
     * Shortcut to the inner slideshow that initUI configures.
     */
    val slideshowView: CommonListSlideshowCell
        get() = mSlideShowCell.mSlideshow

    val slideshowBottomStartInfo: GBTextView get() = mSlideShowCell.mBottomStartInfo

    //<editor-fold desc="## Find views ##">
    private fun findViews() {
        // findViewById infers each field's declared type, so a view of a different type fails with
        // a cast error here at construction.
        mCellShadow                  = findViewById(R.id.visual_cell_shadow)
        mCellContent                 = findViewById(R.id.visual_cell_layout)
        mSlideShowCell               = findViewById(R.id.visual_cell_slideshow)
        mCellDescriptionContent      = findViewById(R.id.visual_cell_infos_content)
        mTitleView                   = findViewById(R.id.visual_cell_title)
        mSubTitle                    = findViewById(R.id.visual_cell_subtitle)
        mBottomInfoContainer         = findViewById(R.id.visual_cell_bottomInfo_container)
        mBottomInfoIcon              = findViewById(R.id.visual_cell_bottomInfo_icon)
        mBottomInfoText              = findViewById(R.id.visual_cell_bottomInfo_address)
    }
    //</editor-fold>

}/* ENDCLASS */
