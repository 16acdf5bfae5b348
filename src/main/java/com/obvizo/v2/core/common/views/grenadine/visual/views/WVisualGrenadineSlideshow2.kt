/*
 * Hosts a slideshow cell inside a frame layout that is inflated into this background view, with
 * clipping to the child turned on. The init block looks up the root container and the slideshow,
 * so every setter here relies on it having run. Right-to-left state goes only to the root
 * container, while the slideshow stays left-to-right. A size set on this view is copied onto the
 * slideshow's recycler view.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.grenadine.visual.indicators.VisualGrenadineSlideshowIndicator

class WVisualGrenadineSlideshow2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GBBackgroundViewV2(context, attrs) {

    private val ID = R.layout.widget_visual_grenadine_slideshow2

    enum class ViewPosition {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        CENTER
    }

    val mRootContainer: GBFrameLayout
    val mSlideshow: CommonListSlideshowCell

    init {
        // Passing this view with attachToRoot true makes the inflated layout a child of this view,
        // so the findViewById calls below resolve inside it.
        LayoutInflater.from(context).inflate(ID, this, true)
        mRootContainer = findViewById(R.id.visual_grenadine_slideshow_root)
        mSlideshow = findViewById(R.id.visual_grenadine_slideshow)
        // The slideshow keeps left-to-right layout whatever direction it would inherit from its
        // parents.
        mSlideshow.layoutDirection = View.LAYOUT_DIRECTION_LTR
        shouldClipOnChild = true
    }

    fun setIsRtl(isRtl: Boolean) {
        mRootContainer.setIsRtl(isRtl)
    }

    /**
     * Each call passes a one-element list holding an indicator built from the image URL and the
     * fallback bitmap, either of which may be null.
     */
    fun setPictureInSlideshow(imageUrl: String?, defaultThumb: Bitmap?) {
        mSlideshow.addIndicators(arrayListOf<GBRecyclerViewIndicator<*, *, *>>(VisualGrenadineSlideshowIndicator(imageUrl, defaultThumb)))
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        // Only width and height are copied onto the recycler view's existing params, so its other
        // fields stay as they were; a null params leaves it unchanged.
        val l = mSlideshow.recyclerView.layoutParams
        params?.let {
            l.width = it.width
            l.height = it.height
        }

        // Reassigning the same edited object still goes through setLayoutParams, which requests a
        // new layout for the recycler view.
        mSlideshow.recyclerView.layoutParams = l
    }
}
