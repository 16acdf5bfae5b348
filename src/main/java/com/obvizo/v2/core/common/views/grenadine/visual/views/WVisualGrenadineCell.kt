/*
 * A list cell that shows a slideshow thumbnail above a title, a subtitle and a bottom info row,
 * styled from per-widget settings. The constructor inflates the layout into the inherited
 * cellContent. findViews binds the child views by id. initUI then applies padding, RTL, fonts,
 * slideshow margins and shapes from a WVisualGrenadineCellUIParameters. applyShape, applyBorder,
 * applyShadow and applyParentsClips read the uiParameters held by the base class. Subclasses can
 * change the thumbnail through applyThumbFormat and getSlideshowUIParams.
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
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.grenadine.data.GrenadineMargins
import com.obvizo.v2.core.common.views.shadow.GBVirtualShadowContainer
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

open class WVisualGrenadineCell<T : WVisualGrenadineCell.WVisualGrenadineCellUIParameters> : WidgetGrenadineCommonCell<T> {

    private val ID = R.layout.widget_visual_grenadine_cell
    /**
     * Black at alpha 0x80 (half transparent), painted behind the slideshow's top-right and
     * bottom-right overlay components.
     */
    private val SLIDESHOW_COMPONENTS_BACKGROUND = Color.parseColor("#80000000")

    lateinit var mCellContent: GBLinearLayout

    lateinit var mSlideShowCell: WVisualGrenadineSlideshow
    lateinit var mSlideShowShadowContainer: GBVirtualShadowContainer

    lateinit var mCellDescriptionContent: LinearLayout
    lateinit var mTitleView: ItemTitleView
    lateinit var mSubTitle: GBTextView
    lateinit var mBottomInfoContainer: RelativeLayout
    lateinit var mBottomInfoIcon: GBImageView
    lateinit var mBottomInfoText: GBTextView

    /**
     * Built from a single dimension resource, read once when the cell is created.
     */
    var mCellMargins = GrenadineMargins(
        GBApplication.getAppResources().getDimensionPixelSize(R.dimen.visual_grenadine_cell_margin))

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Attaches the inflated layout to cellContent so that findViews can find its children by
        // id.
        LayoutInflater.from(context).inflate(ID, cellContent, true)
    }

    //Override methods
    override fun findViews() {
        mCellContent = findViewById(R.id.visual_cell_layout)
        mSlideShowCell = findViewById(R.id.visual_cell_slideshow)
        mSlideShowShadowContainer = findViewById(R.id.visual_cell_slideshow_shadow_container)
        mCellDescriptionContent = findViewById(R.id.visual_cell_infos_content)
        mTitleView = findViewById(R.id.visual_cell_title)
        mSubTitle = findViewById(R.id.visual_cell_subtitle)
        mBottomInfoContainer = findViewById(R.id.visual_cell_bottomInfo_container)
        mBottomInfoIcon = findViewById(R.id.visual_cell_bottomInfo_icon)
        mBottomInfoText = findViewById(R.id.visual_cell_bottomInfo_address)
    }

    override fun initUI(uiParameters: T) {
        super.initUI(uiParameters)

        // Children are clipped only when the cell has a shape and there is no thumbnail padding.
        // In that case the slideshow reaches the cell's edges and would otherwise draw past the
        // rounded shape.
        cellBackgroundView.shouldClipOnChild = uiParameters.shapeOnCell && !uiParameters.mThumbnailPaddingEnabled

        //set the padding on the cell layout
        val cellPadding = uiParameters.cellPadding
        // Sets the same padding on all four sides, so a cellPadding of 12 gives 12 px on each
        // edge.
        mCellContent.setPadding(cellPadding, cellPadding, cellPadding, cellPadding)

        applyThumbFormat(uiParameters)

        mCellContent.setIsRtl(uiParameters.mIsRtl)

        //Init text views
        val sectionId = uiParameters.mSectionId
        mTitleView.initUI(sectionId)

        //Without thumbnail padding, the slideshow overlaps the cell padding
        if (!uiParameters.mThumbnailPaddingEnabled) {
            (mSlideShowCell.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Each negative margin equals the padding, so a padding of 12 gives margins of -12
                // on the left, right and top. This cancels the padding so the slideshow meets
                // those edges. The bottom margin is left as is, so the gap above the text remains.
                this.leftMargin = -uiParameters.cellPadding
                this.rightMargin = -uiParameters.cellPadding
                this.topMargin = -uiParameters.cellPadding
            }
        }

        // The slideshow itself is shaped only when the flag is set. The two overlay components
        // below are shaped on every call.
        if (uiParameters.mShapeOnThumbnail) {
            mSlideShowCell.applyShapeOnSlideshow(uiParameters.mBackgroundShape)
        }
        mSlideShowCell.applyShapeOnTopRightComponent(uiParameters.mBackgroundShape, SLIDESHOW_COMPONENTS_BACKGROUND)
        mSlideShowCell.applyShapeOnBottomRightComponent(uiParameters.mBackgroundShape, SLIDESHOW_COMPONENTS_BACKGROUND)

        //Init the slideshow view
        getSlideshowView().apply {
            // A tap on the slideshow is forwarded to the cell's performClick, so tapping the image
            // acts like tapping the cell.
            initUI({ this@WVisualGrenadineCell.performClick() }, getSlideshowUIParams(uiParameters))
            // Stops the slideshow's RecyclerView from taking part in nested scrolling with the
            // scrolling parent that holds the cell.
            recyclerView.isNestedScrollingEnabled = false
        }

        //the title is ellipsized at the end
        mTitleView.titleView.apply {
            ellipsize = TextUtils.TruncateAt.END
            setGBSettingsFont(uiParameters.mTitleFont)
        }

        mSubTitle.setGBSettingsFont(uiParameters.mSubtitleFont)

        //we init the bottom address under the slideshow
        mBottomInfoText.setGBSettingsFont(uiParameters.mTextFont)
    }

    override fun applyShape() {
        // With shapeOnCell a default GBBackgroundShapeInfo is used; otherwise asNoShape is used.
        // Both are passed together with mBackgroundShape.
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

    override fun applyShadow() {
        // Both shadows are cleared first, so calling this again after a settings change leaves no
        // earlier shadow behind.
        mSlideShowShadowContainer.virtualShadow = null
        cellBackgroundView.virtualShadow = null

        // Apply shadow on box element
        if (uiParameters.mShadow != null && uiParameters.mShadow.isEnabled()) {
            // shadowOnCell takes precedence over shadowOnThumb. If neither is set, or the shadow
            // is null or disabled, no shadow is drawn.
            if (uiParameters.shadowOnCell) {
                manageCellShadow(uiParameters.mShadow, uiParameters.mBackgroundShape)
            } else if (uiParameters.shadowOnThumb) {
                // The thumbnail shadow follows mThumbShape, whereas the cell shadow follows
                // mBackgroundShape.
                mSlideShowShadowContainer.setSettingsShadow(uiParameters.mShadow, uiParameters.mThumbShape)
            }
        }
    }

    override fun applyParentsClips() {
        // Passes false for every parent of the slideshow, so that content such as its shadow or
        // its negative margins is not cut at the parents' bounds.
        GBUiUtils.setAllParentsClips(mSlideShowCell, false)
    }

    //Specific UI

    /**
     * Override it to apply the settings shape on the slideshow
     */
    open fun applyThumbFormat(uiParams: T) {}

    open fun getSlideshowUIParams(uiParams: T): CommonListSlideshowCell.CommonSlideshowCellUIParameters {
        // Builds the default parameters from the section id alone; subclasses override this to
        // supply others.
        return CommonListSlideshowCell.CommonSlideshowCellUIParameters().generateParameters(uiParams.mSectionId)
    }

    fun getSlideshowView(): CommonListSlideshowCell {
        return mSlideShowCell.mSlideshow
    }


    fun getSlideshowBottomStartInfo(): GBTextView {
        return mSlideShowCell.mBottomStartInfo
    }

    /**
     * Paddings of the cell
     */
    open fun getCellPaddings(): GrenadineMargins {
        // Returns a new instance on each call, built from the padding dimension resource. It is
        // separate from the uiParameters.cellPadding that initUI applies.
        return GrenadineMargins(
            GBApplication.getAppResources().getDimensionPixelSize(R.dimen.visual_grenadine_cell_padding))
    }

    //Parameters
    open class WVisualGrenadineCellUIParameters : GrenadineWidgetUIParams() {

        var mShapeOnThumbnail = false
            private set //Is a shape enabled on the thumbnail
        // If the thumbnail has paddings (bottom, top, right), this will add margins between the edges of the layout & the thumbnail
        var mThumbnailPaddingEnabled = true
            private set

        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): GrenadineWidgetUIParams {
            super.generateWidgetParameters(sectionId, widgetId)
            // Runs after super has filled the base parameters. Both flags are looked up by
            // widgetId, and until this runs they keep their defaults of true and false. Returning
            // this allows chained calls.
            mThumbnailPaddingEnabled =  WidgetsSettings.getGbsettingsWidgetsThumbnailpaddingenabled(widgetId)
            mShapeOnThumbnail = WidgetsSettings.getGbsettingsWidgetsShapeonthumbnail(widgetId)
            return this
        }
    }
}
