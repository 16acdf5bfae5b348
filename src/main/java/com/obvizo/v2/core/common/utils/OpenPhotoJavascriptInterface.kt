package com.obvizo.v2.core.common.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent

/**
 * Javascript interface through which a click on a photo of a detail page opens the full screen gallery of the
 * photos of the page, from the clicked one.
 * @param photos the photos of the page, by id, in their order in the page
 * @param fragment the fragment showing the page, null when the page is not shown by a fragment: the gallery is
 * only opened while the fragment is added
 * @param isClickPhotoDisabled true when the photos must not open the gallery
 */
class OpenPhotoJavascriptInterface(
    private val activity: Activity?,
    photos: Map<out String?, GBPhotoGalleryContent>,
    private val fragment: Fragment?,
    private val isClickPhotoDisabled: Boolean
) {

    /**
     * Ids and photos come from the same map, so index i of one matches index i of the other; the
     * map's iteration order is the gallery order.
     */
    private val mPhotoIds: List<String?> = photos.keys.toList()
    private val mPhotos: List<GBPhotoGalleryContent> = photos.values.toList()

    /**
     * Opens the gallery at the photo [id]. The gallery grows from the bounds of the clicked photo in the page,
     * in dps: [top], [height], [left] and [width] (0 when unknown).
     * @param isHeader true when the clicked photo is the header image of the page
     */
    @JavascriptInterface
    fun showDetailGalleryImage(id: String?, isHeader: Boolean, top: Int, height: Int, left: Int, width: Int) {
        val activity = activity ?: return
        // Checked before switching threads, so nothing is posted when there is nothing to show.
        if (isClickPhotoDisabled || mPhotos.isEmpty()) {
            return
        }
        activity.runOnUiThread {
            // Checked again on the UI thread, since the activity or fragment may have gone since
            // the javascript call.
            if (activity.isFinishing || (fragment != null && !fragment.isAdded)) {
                return@runOnUiThread
            }
            // An unknown or null id gives -1, which opens the first photo.
            showGallery(activity, mPhotoIds.indexOf(id).coerceAtLeast(0), top, height, left, width)
        }
    }

    private fun showGallery(activity: Activity, startIndex: Int, top: Int, height: Int, left: Int, width: Int) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pager = ViewPager2(activity)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = PhotosAdapter(mPhotos) { dialog.dismiss() }
        // Jumps straight to the clicked photo, without scrolling through the others.
        pager.setCurrentItem(startIndex, false)
        dialog.setContentView(pager)
        dialog.show()

        // Grows from the clicked photo
        val density = activity.resources.displayMetrics.density
        val screenWidth = activity.resources.displayMetrics.widthPixels.toFloat()
        val screenHeight = activity.resources.displayMetrics.heightPixels.toFloat()
        // Example: a photo 100 dp high at density 2 is 200 px; on a 2000 px high screen, scaleY
        // starts at 0.1.
        val photoHeight = height * density
        // With no height the gallery opens at full size, without animation; an unknown width uses
        // the screen width.
        if (photoHeight > 0f) {
            val photoWidth = if (width > 0) width * density else screenWidth
            // The pivot is the photo's centre, kept inside the screen so a photo partly off screen
            // grows from the edge.
            pager.pivotX = (left * density + photoWidth / 2).coerceIn(0f, screenWidth)
            pager.pivotY = (top * density + photoHeight / 2).coerceIn(0f, screenHeight)
            // Capped at 1, so the gallery never starts larger than the screen.
            pager.scaleX = (photoWidth / screenWidth).coerceAtMost(1f)
            pager.scaleY = (photoHeight / screenHeight).coerceAtMost(1f)
            pager.animate().scaleX(1f).scaleY(1f).setDuration(OPEN_ANIMATION_DURATION_MS).start()
        }
    }

    /**
     * The pages of the gallery: one photo a page, the large version when there is one
     */
    private class PhotosAdapter(
        private val photos: List<GBPhotoGalleryContent>,
        private val onPhotoClick: () -> Unit
    ) : RecyclerView.Adapter<PhotosAdapter.PhotoViewHolder>() {

        class PhotoViewHolder(val imageView: GBImageView) : RecyclerView.ViewHolder(imageView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            val imageView = GBImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
                // Tapping a photo closes the gallery.
                setOnClickListener { onPhotoClick() }
            }
            return PhotoViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            val photo = photos[position]
            // Cleared so a recycled page does not show the previous photo while the new one loads.
            holder.imageView.setImageDrawable(null)
            GBImageLoader.init()
                .url(if (photo.largeUrl.isNullOrEmpty()) photo.url else photo.largeUrl)
                .displayInto(holder.imageView)
                .useCache()
                .loadImage()
        }

        override fun getItemCount(): Int = photos.size
    }

    private companion object {
        const val OPEN_ANIMATION_DURATION_MS = 250L
    }
}
