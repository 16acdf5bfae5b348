package com.obvizo.v2.core.data.images

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.models.GBImageResponse
import java.io.File
import java.util.concurrent.Executors

/**
 * Loads an image from its url (relative urls are read against the content server's base url) on a background
 * thread, and shows it in an [ImageView] and/or gives it to an [ImageFileListener] on the main thread:
 * `GBImageLoader.init().url(url).displayInto(view).defaultBitmap(b).useCache().loadImage()`.
 * Downloads are kept as files in the app's cache; with [useCache], decoded images are kept in memory too.
 */
class GBImageLoader private constructor() {

    private var mUrl: String? = null
    private var mImageView: ImageView? = null
    private var mDefaultBitmap: Bitmap? = null
    private var mUseCache = false
    private var mResize = true
    private var mListener: ImageFileListener? = null

    fun url(url: String?) = apply { mUrl = url }

    fun displayInto(imageView: ImageView?) = apply { mImageView = imageView }

    /** The image shown until the image is loaded, and kept if it fails. */
    fun defaultBitmap(bitmap: Bitmap?) = apply { mDefaultBitmap = bitmap }

    /** Reads the image from the caches when it is there (else it is downloaded again). */
    fun useCache() = apply { mUseCache = true }

    /** Decodes the image at its full size (else at about the size of the view it is shown in). */
    fun noResize() = apply { mResize = false }

    fun listener(listener: ImageFileListener?) = apply { mListener = listener }

    fun loadImage() {
        val url = mUrl
        val imageView = mImageView
        imageView?.let {
            // The tag records the last url asked for this view. A finished load sets its bitmap
            // only if the tag still matches, so a reused view never shows an older request's
            // image.
            it.setTag(R.id.image_loader_url, url)
            if (mDefaultBitmap != null) it.setImageBitmap(mDefaultBitmap)
        }
        mListener?.onImageFileLoadStarted()
        if (url.isNullOrEmpty()) {
            mListener?.onImageFileLoadFailed(GBImageResponse(url, null))
            return
        }
        // The view's size is read now, on the calling thread. A view not yet laid out has 0 x 0,
        // so its image is decoded at full size.
        val width = if (mResize) imageView?.width ?: 0 else 0
        val height = if (mResize) imageView?.height ?: 0 else 0
        // Copied into locals so the background task never reads this builder's fields, which later
        // calls could change.
        val useCache = mUseCache
        val listener = mListener
        sExecutor.execute {
            // Any exception from the download or decoding is treated as a failure and reported to
            // the listener.
            val bitmap = try { fetchBitmap(url, useCache, width, height) } catch (e: Exception) { null }
            sMainHandler.post {
                if (bitmap == null) {
                    listener?.onImageFileLoadFailed(GBImageResponse(url, null))
                } else {
                    if (imageView != null && imageView.getTag(R.id.image_loader_url) == url) imageView.setImageBitmap(bitmap)
                    listener?.onImageFileLoadSuccess(GBImageResponse(url, GBImageResponse.ImageData(bitmap, cacheFile(url))))
                }
            }
        }
    }

    companion object {

        private const val CACHE_DIR = "images"

        private val sExecutor = Executors.newFixedThreadPool(4)
        private val sMainHandler = Handler(Looper.getMainLooper())

        /**
         * Holds up to an eighth of the heap. The size is counted in KiB to match sizeOf; a 256 MiB
         * heap gives 32768 KiB.
         */
        private val sMemoryCache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8 / 1024).toInt()) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
        }

        @JvmStatic
        fun init(): GBImageLoader = GBImageLoader()

        /** The cache file of the download of [url] (which may not exist yet). */
        @JvmStatic
        fun cacheFile(url: String): File =
            File(GBApplication.getAppContext().cacheDir, CACHE_DIR + "/" + DataManager.md5(GBNetworkManager.resolveUrl(url)))

        /** Downloads [url] into its cache file; null when it can't be had. Blocks the calling thread. */
        @JvmStatic
        fun downloadToCache(url: String): File? {
            val result = GBNetworkManager.instance().get(url)
            if (!result.is2XX) return null
            val file = cacheFile(url)
            file.parentFile?.mkdirs()
            // Replaces any earlier download of the same url.
            file.writeBytes(result.body)
            return file
        }

        /**
         * The image of [url], decoded at about [width] x [height] (full size when 0); from the caches when
         * [useCache] and it is there. Blocks the calling thread.
         */
        @JvmStatic
        fun fetchBitmap(url: String, useCache: Boolean, width: Int, height: Int): Bitmap? {
            // The decode size is part of the key, because one url decoded for views of different
            // sizes gives different bitmaps.
            val key = "$url@${width}x$height"
            if (useCache) sMemoryCache.get(key)?.let { return it }
            val cached = cacheFile(url)
            val file = (if (useCache && cached.exists()) cached else downloadToCache(url)) ?: return null
            val bitmap = decode(file, width, height) ?: return null
            if (useCache) sMemoryCache.put(key, bitmap)
            return bitmap
        }

        private fun decode(file: File, width: Int, height: Int): Bitmap? {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // Only reads the image's dimensions into bounds, without allocating pixels. An
            // undecodable file leaves them negative, so the loop below never runs.
            BitmapFactory.decodeFile(file.absolutePath, bounds)
            var sampleSize = 1
            if (width > 0 && height > 0) {
                // Doubles the sample size while the halved image still covers the view, so the
                // result is never smaller than asked. For example, 4000x3000 into 500x500 stops at
                // 4, giving 1000x750, because 8 would give 375 rows.
                while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
                    sampleSize *= 2
                }
            }
            return BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
        }
    }
}
