/*
 * Wraps a CommonListSlideshowCell with a bottom text label and a top-right action icon in one
 * RelativeLayout. The constructor inflates the layout and binds every child, keeping the inner
 * slideshow left-to-right. The shape methods clip a container or an overlay to an outline built
 * from shape settings. setPicturesInSlideshow turns photos into indicators. setLayoutParams copies
 * the size set on this view onto the inner recycler view, so the images follow whatever height the
 * caller computes.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.grenadine.visual.indicators.VisualGrenadineSlideshowIndicator
import com.obvizo.v2.core.data.models.content.GBItemPhoto
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

class WVisualGrenadineSlideshow : RelativeLayout {

    private val ID = R.layout.widget_visual_grenadine_slideshow

    val mSlideshowContent : RelativeLayout
    val mSlideshow : CommonListSlideshowCell
    val mBottomStartInfo : GBTextView
    val mTopRightActionContent: RelativeLayout
    val mTopRightActionIcon: GBImageView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)

        mSlideshowContent = findViewById(R.id.visual_grenadine_slideshow_content)
        mSlideshow = findViewById(R.id.visual_grenadine_slideshow)
        mBottomStartInfo = findViewById(R.id.visual_grenadine_slideshow_bottomInfo_text)
        mTopRightActionContent = findViewById(R.id.visual_grenadine_slideshow_topRight_content)
        mTopRightActionIcon = findViewById(R.id.visual_grenadine_slideshow_topRight_icon)

        mSlideshow.apply {
            // The inner slideshow is pinned to left-to-right instead of inheriting the surrounding
            // layout direction.
            layoutDirection = LAYOUT_DIRECTION_LTR
        }
    }

    /**
     * clipToOutline with the shape's outline provider trims every child of the content container
     * to the shape; unlike the overlay methods, no background colour is set here.
     */
    fun applyShapeOnSlideshow(gbSettingsShape: GBSettingsShape) {
        val shape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        mSlideshowContent.apply {
            clipToOutline = true
            outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
        }
    }

    fun applyShapeOnTopRightComponent(gbSettingsShape: GBSettingsShape, backgroundColor: Int) {
        val shape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        mTopRightActionContent.apply {
            clipToOutline = true
            outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
            setBackgroundColor(backgroundColor)
        }
    }

    /**
     * Styles mBottomStartInfo with the given shape and background colour.
     */
    fun applyShapeOnBottomRightComponent(gbSettingsShape: GBSettingsShape, backgroundColor: Int) {
        val shape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        mBottomStartInfo.apply {
            clipToOutline = true
            outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
            setBackgroundColor(backgroundColor)
        }
    }

    fun setPicturesInSlideshow(images: List<GBItemPhoto>, slideshowLimit: Int, defaultThumb: Bitmap?) {
        val slideshowIndicators = mutableListOf<GBRecyclerViewIndicator<*, *, *>>()
        val numberOfImages = images.size
        // A limit of 0 means no limit. With 5 images, a limit of 3 shows 3, while a limit of 0 or
        // 8 shows all 5. A negative limit yields none, which then falls through to the placeholder
        // below.
        val allImages = if (slideshowLimit == 0 || slideshowLimit >= numberOfImages) numberOfImages else slideshowLimit
        for (i in 0 until allImages) {
            slideshowIndicators.add(VisualGrenadineSlideshowIndicator(images[i].url, defaultThumb))
        }
        // When no photos remain, one indicator with a null url is added so the slideshow still
        // shows defaultThumb.
        if (slideshowIndicators.isEmpty()) {
            slideshowIndicators.add(VisualGrenadineSlideshowIndicator(null, defaultThumb))
        }
        mSlideshow.addIndicators(slideshowIndicators)
        // The dot indicator returns to the first position after the images are replaced.
        mSlideshow.recyclerIndicatorDots.resetIndex()
    }

    /**
     * Width and height are copied as-is, so -1 for MATCH_PARENT passes through too. With null
     * params, the recycler view's own params are reassigned unchanged.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        val slideShowLayoutParams = mSlideshow.recyclerView.layoutParams
        if (params != null) {
            slideShowLayoutParams.width = params.width
            slideShowLayoutParams.height = params.height
        }
        mSlideshow.recyclerView.layoutParams = slideShowLayoutParams
    }
}
