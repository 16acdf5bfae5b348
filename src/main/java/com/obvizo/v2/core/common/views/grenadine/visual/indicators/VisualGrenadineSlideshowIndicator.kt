/*
 * Shows one page of a visual grenadine slideshow as a full-page image cell of a recycler
 * indicator. getViewCell builds a cropped image view that fills the page. initCell does no setup.
 * On each bind, refreshCell shows the default thumbnail, then asks GBImageLoader to load the
 * indicator's object data into the view, using its cache.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.indicators

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.images.GBImageLoader

/**
 * One picture of a visual grenadine slideshow: the image at [url], filling the page, with [defaultThumb] shown
 * until it is loaded (or instead of it when there is no url or it fails).
 */
class VisualGrenadineSlideshowIndicator(
    url: String? = null,
    private val defaultThumb: Bitmap? = null
) : GBRecyclerViewIndicator<GBImageView, String?, String>(url) {

    override fun getViewCell(context: Context, parent: ViewGroup): GBImageView =
        GBImageView(context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Center crop fills the whole page and cuts off whatever overflows, so no empty bands
            // are left around the picture.
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

    /**
     * The section id is passed on unchanged as the UI parameters.
     */
    override fun getUIParameters(sectionId: String): String = sectionId

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBImageView>, uiParameters: String) {
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<GBImageView>,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: String,
        position: Int,
        columnPosition: Int
    ) {
        val imageView = viewHolder.view
        // Setting the thumbnail first stops a recycled cell from showing the previous page's
        // picture while the new one loads.
        imageView.setImageBitmap(defaultThumb)
        GBImageLoader.init()
            .url(objectData)
            .displayInto(imageView)
            .defaultBitmap(defaultThumb)
            .useCache()
            .loadImage()
    }
}
