/*
 * A custom relative layout that inflates a slideshow card with a shadow, a clipped content area, a
 * photo slideshow, a bottom info label and a top-right action icon. Callers shape the content
 * area, the top-right box and the bottom label from shape settings, which become outline
 * providers. They feed photos through setPicturesInSlideshow, which turns each photo into an
 * indicator for the slideshow cell. Width and height set on the card are copied to the slideshow's
 * recycler view, so its size follows the card.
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
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.content.GBItemPhoto
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

class VisualGrenadineSlideshow : RelativeLayout {

    private val ID = R.layout.visual_grenadine_slideshow
    val mSlideshowShadow: GBExternalShadow
    val mSlideshowContent: RelativeLayout
    val mSlideshow: CommonListSlideshowCell
    val mBottomStartInfo: GBTextView
    val mTopRightActionContent: RelativeLayout
    val mTopRightActionIcon: GBImageView

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflation must run before the findViewById calls, since each view field is read from the
        // inflated children attached to this layout.
        LayoutInflater.from(context).inflate(ID, this, true)
        mSlideshowShadow = findViewById(R.id.visual_grenadine_slideshow_shadow)
        mSlideshowContent = findViewById(R.id.visual_grenadine_slideshow_content)

        mSlideshow = findViewById(R.id.visual_grenadine_slideshow)
        mBottomStartInfo = findViewById(R.id.visual_grenadine_slideshow_bottomInfo_text)

        mTopRightActionContent = findViewById(R.id.visual_grenadine_slideshow_topRight_content)
        mTopRightActionIcon = findViewById(R.id.visual_grenadine_slideshow_topRight_icon)
        // Keeps the slideshow in left-to-right order even under right-to-left locales.
        mSlideshow.layoutDirection = LAYOUT_DIRECTION_LTR
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    fun applyShapeOnSlideshow(gbSettingsShape: GBSettingsShape) {
        val shape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        // Without clipToOutline the outline would only shape the shadow, and the children would
        // still draw past the rounded shape.
        mSlideshowContent.clipToOutline = true
        mSlideshowContent.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
    }

    fun applyShapeOnTopRightComponent(gbSettingsShape: GBSettingsShape, backgroundColor: Int) {
        val shape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        mTopRightActionContent.clipToOutline = true
        mTopRightActionContent.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
        mTopRightActionContent.setBackgroundColor(backgroundColor);
    }

    fun applyShapeOnBottomRightComponent(gbSettingsShape: GBSettingsShape, backgroundColor: Int) {
        val shape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        mBottomStartInfo.clipToOutline = true;
        mBottomStartInfo.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
        mBottomStartInfo.setBackgroundColor(backgroundColor)
    }

    /**
     * Example: with 5 images, a limit of 3 gives 3 indicators, while a limit of 0 or 7 gives all
     * 5. A null photo still adds an indicator, with a null url.
     */
    fun setPicturesInSlideshow(images: List<GBItemPhoto?>, slideshowLimit: Int, defaultThumb: Bitmap?) {
        val listIndicators = mutableListOf<GBRecyclerViewIndicator<*, *, *>?>()
        val imageCount = images.size
        // A limit of 0 means all images are shown
        val countLoop = if (slideshowLimit == 0 || slideshowLimit >= imageCount) imageCount else slideshowLimit

        for (i in 0 until countLoop) {
            listIndicators.add(VisualGrenadineSlideshowIndicator(images[i]?.url, defaultThumb))
        }

        // An empty image list still gets one placeholder indicator with the default thumbnail, so
        // the slideshow always has a page.
        if (listIndicators.isEmpty()) {
            listIndicators.add(VisualGrenadineSlideshowIndicator(defaultThumb = defaultThumb))
        }

        mSlideshow.addIndicators(listIndicators)
        // Moves the dots back to the first position after the new indicators are added.
        mSlideshow.recyclerIndicatorDots.resetIndex()


    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        // When params is null, the recycler view keeps its current size, but its layout params are
        // still set again.
        val layoutParams = mSlideshow.recyclerView.layoutParams
        if (params != null) {
            layoutParams.width = params.width
            layoutParams.height = params.height
        }
        mSlideshow.recyclerView.layoutParams = layoutParams

    }


}
