package com.obvizo.v2.core.data.content

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.appcompat.content.res.AppCompatResources
import com.cocoahero.android.geojson.GeoJSON
import com.cocoahero.android.geojson.GeoJSONObject
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.ui.BlurBuilder
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.content.GBItem
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Content of the app: the items of the sections (asked to the content server), their images, the favourites,
 * and the resources that the settings name.
 *
 * Resources of the settings (images, fonts, Lottie files) are read from the assets at the relative path
 * that the settings give ("/images/a.png": `assets/images/a.png`); those that the assets don't hold, and
 * absolute urls, are read from the download cache (see [GBImageLoader]).
 */
class DataManager private constructor() {

    /**
     * Read each time from the application context rather than held.
     */
    private val mContext: Context
        get() = GBApplication.getAppContext()

    private val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * These four threads are shared by item requests and image loads; further tasks wait in the
     * queue.
     */
    private val mExecutor: ExecutorService = Executors.newFixedThreadPool(4)
    private val mObjectMapper = ObjectMapper()

    /** Items received from the content server, by id, for the detail screens. */
    private val mItemsCache = ConcurrentHashMap<String, GBItem>()
    private val mTypefaces = ConcurrentHashMap<String, Typeface>()

    /**
     * The sandbox prefix gives each sandbox its own favourites file.
     */
    private val mFavoritesPreferences
        get() = mContext.getSharedPreferences(GBApplication.getSandboxDirPrefix() + FAVORITES_PREFERENCES, Context.MODE_PRIVATE)

    /** Receives, on the main thread, the image that [loadItemImageBitmap] loaded, or its failure. */
    interface OnLoadItemImageBitmapListener {
        fun onImageLoaded(url: String, bitmap: Bitmap)
        fun onImageLoadFailed(url: String)
    }

    /** Told, on the main thread, whether [loadItemImage] could show the image. */
    interface OnLoadItemImageListener {
        fun onImageLoadedSuccess()
        fun onImageLoadedFailed()
    }

    // region Items

    /**
     * Asks the content server for the page [page] (from 1) of the items of a section:
     * GET `{base url}/apiv3/sections/{sectionId}/items?subsection={subsectionIndex}&page={page}`, which answers
     * `{"items": [item, ...], "hasMore": false}` (item: see [GBItem]). The listener is called on the main thread.
     */
    fun getItems(sectionId: String, subsectionIndex: Int, page: Int, listener: IDataManager.ItemsListener) {
        mExecutor.execute {
            val container = try {
                val result = GBNetworkManager.instance()
                    .get("/apiv3/sections/${Uri.encode(sectionId)}/items?subsection=$subsectionIndex&page=$page")
                if (result.is2XX) {
                    val json = mObjectMapper.readTree(result.body)
                    val items = ArrayList<GBItem>()
                    for (node in json.path("items")) {
                        val item = GBItem.fromJson(node)
                        // A newer item with the same id replaces the cached one; entries are never
                        // removed.
                        mItemsCache[item.id] = item
                        items.add(item)
                    }
                    // A missing "hasMore" means no more pages.
                    IDataManager.ItemsContainer(sectionId, subsectionIndex, page, items, json.path("hasMore").asBoolean(false))
                } else null
            } catch (e: Exception) {
                null
            }
            mMainHandler.post {
                if (container != null) listener.itemsRetrieved(container)
                else listener.itemsRequestFailed(sectionId, subsectionIndex, page)
            }
        }
    }

    /** The item of this id among those received, for a detail screen. */
    fun getItemFromCacheForDetails(itemId: String?): GBItem? = itemId?.let { mItemsCache[it] }

    // endregion

    // region Favourites

    fun addFavorite(item: GBItem, sectionId: String?) {
        // The key's presence marks a favourite; the value is the section id, or "" when there is
        // none.
        mFavoritesPreferences.edit().putString(item.id, sectionId.orEmpty()).apply()
        FavoritesManager.addFavoriteId(item.id)
    }

    fun deleteFavorite(item: GBItem) {
        mFavoritesPreferences.edit().remove(item.id).apply()
        FavoritesManager.removeFavoriteId(item.id)
    }

    fun isFavorite(item: GBItem): Boolean = mFavoritesPreferences.contains(item.id)

    // endregion

    // region Item images

    fun loadItemImage(url: String?, imageView: ImageView, defaultBitmap: Bitmap?) {
        loadItemImage(url, imageView, defaultBitmap, false, true, false, null)
    }

    /**
     * Shows the image of [url] in [imageView] ([defaultBitmap] until it is loaded, and if it fails), fading it in
     * when [animated], from the cache when [useCache], blurred when [blur].
     */
    fun loadItemImage(
        url: String?,
        imageView: ImageView,
        defaultBitmap: Bitmap?,
        animated: Boolean,
        useCache: Boolean,
        blur: Boolean,
        listener: OnLoadItemImageListener?
    ) {
        // The default image and the tag are set at once, before the background load starts.
        imageView.setImageBitmap(defaultBitmap)
        // The tag records the latest url asked for this view.
        imageView.setTag(R.id.image_loader_url, url)
        if (url.isNullOrEmpty()) {
            listener?.onImageLoadedFailed()
            return
        }
        // The size is read now, on the calling thread. It is 0 before the view is laid out.
        val width = imageView.width
        val height = imageView.height
        mExecutor.execute {
            val bitmap = GBImageLoader.fetchBitmap(url, useCache, width, height)
                ?.let { if (blur) BlurBuilder.blur(it, BLUR_RADIUS) else it }
            mMainHandler.post {
                // If the view was given another url in the meantime (e.g. recycled), this result
                // is dropped so it cannot overwrite the newer image.
                if (imageView.getTag(R.id.image_loader_url) != url) return@post
                if (bitmap == null) {
                    listener?.onImageLoadedFailed()
                } else {
                    imageView.setImageBitmap(bitmap)
                    if (animated) {
                        // Only a loaded image fades in; on failure the default stays as is.
                        imageView.alpha = 0f
                        imageView.animate().alpha(1f).setDuration(FADE_DURATION_MILLIS).start()
                    }
                    listener?.onImageLoadedSuccess()
                }
            }
        }
    }

    /** Loads the image of [url] (from the cache when there) and gives it to [listener] on the main thread. */
    fun loadItemImageBitmap(url: String?, listener: OnLoadItemImageBitmapListener) {
        // A null url is reported to the listener as "".
        val imageUrl = url.orEmpty()
        mExecutor.execute {
            val bitmap = if (imageUrl.isEmpty()) null else GBImageLoader.fetchBitmap(imageUrl, true, 0, 0)
            mMainHandler.post {
                if (bitmap == null) listener.onImageLoadFailed(imageUrl) else listener.onImageLoaded(imageUrl, bitmap)
            }
        }
    }

    /**
     * Downloads the image [url] into the cache, scaled down to [width] pixels wide when it is wider, and gives
     * its file to [listener] on the main thread. [height] is the height the caller shows it at.
     */
    fun getItemPhoto(photoId: String?, url: String?, listener: IDataManager.ImageListener, width: Int, height: Int) {
        // With no url, or when the download fails, the listener is never called.
        if (url.isNullOrEmpty()) return
        mExecutor.execute {
            val downloaded = GBImageLoader.downloadToCache(url) ?: return@execute
            var file = downloaded
            if (width > 0) {
                // A bounds-only decode reads the size without allocating the pixels.
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(downloaded.absolutePath, options)
                if (options.outWidth > width) {
                    val bitmap = BitmapFactory.decodeFile(downloaded.absolutePath)
                    if (bitmap != null) {
                        // The scaled copy is saved next to the download, with "_" and the width
                        // appended ("abc" at 300 becomes "abc_300"). The download itself is kept.
                        file = File(downloaded.parentFile, downloaded.name + "_" + width)
                        // The aspect ratio is kept with integer division: 1200×800 scaled to 600
                        // gives 600×400. If the decode fails, the unscaled file is given.
                        val scaled = Bitmap.createScaledBitmap(bitmap, width, bitmap.height * width / bitmap.width, true)
                        file.outputStream().use { scaled.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    }
                }
            }
            mMainHandler.post { listener.imageRetrieved(photoId, file.absolutePath) }
        }
    }

    /**
     * The local path of a resource (to load as `file://`): in the assets (`/android_asset/...`) for a relative
     * path that the assets hold, else its file in the download cache.
     */
    fun getItemsAbsoluteUrl(url: String?): String {
        val path = url.orEmpty()
        // Example: "/images/a.png" held in the assets becomes "/android_asset/images/a.png".
        // Anything containing "://" always maps to the cache file.
        return if (!path.contains("://") && assetExists(path)) ASSETS_PATH + path.trimStart('/')
        else GBImageLoader.cacheFile(path).absolutePath
    }

    /** Downloads and reads the GeoJSON of [url] (on the calling thread, not the main one). */
    fun getGeojson(url: String?): GeoJSONObject? {
        if (url.isNullOrEmpty()) return null
        // A blocking network call on the calling thread.
        val result = GBNetworkManager.instance().get(url)
        return if (result.is2XX) GeoJSON.parse(result.bodyString) else null
    }

    // endregion

    // region Settings resources

    fun getSettingsBitmap(url: String?): Bitmap? =
        openSettingsResource(url)?.use { BitmapFactory.decodeStream(it) }

    fun getSettingsDrawable(url: String?): Drawable? =
        getSettingsBitmap(url)?.let { BitmapDrawable(mContext.resources, it) }

    /** The icon of the icon set (the drawable of the app named as the icon's key) in the icon's colour. */
    fun getSettingsIcon(icon: GBIcon): Bitmap? {
        // getIdentifier returns 0 when the app has no drawable of that name.
        val resId = mContext.resources.getIdentifier(icon.key, "drawable", mContext.packageName)
        if (resId == 0) return null
        // A mutated copy, so the colour filter does not tint other users of the same drawable.
        val drawable = getVectorDrawableFromResource(resId)
        drawable.colorFilter = PorterDuffColorFilter(icon.color, PorterDuff.Mode.SRC_IN)
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun getTypeface(url: String?): Typeface? {
        if (url.isNullOrEmpty()) return null
        // Typefaces are cached by url. Failures are not cached and are retried on the next call.
        mTypefaces[url]?.let { return it }
        val typeface = try {
            if (!url.contains("://") && assetExists(url)) {
                Typeface.createFromAsset(mContext.assets, url.trimStart('/'))
            } else {
                GBImageLoader.cacheFile(url).takeIf { it.exists() }?.let { Typeface.createFromFile(it) }
            }
        } catch (e: RuntimeException) {
            null
        }
        typeface?.let { mTypefaces[url] = it }
        return typeface
    }

    fun getLottieFileContent(url: String?): String? =
        openSettingsResource(url)?.use { it.readBytes().toString(Charsets.UTF_8) }

    fun getStringFromResources(@RawRes resId: Int): String =
        mContext.resources.openRawResource(resId).use { it.readBytes().toString(Charsets.UTF_8) }

    /** The resource [url]: from the assets for a relative path that they hold, else from the download cache. */
    private fun openSettingsResource(url: String?): InputStream? {
        if (url.isNullOrEmpty()) return null
        // Same lookup order as getItemsAbsoluteUrl: assets first for relative paths, then the
        // cache.
        if (!url.contains("://") && assetExists(url)) return mContext.assets.open(url.trimStart('/'))
        return GBImageLoader.cacheFile(url).takeIf { it.exists() }?.inputStream()
    }

    private fun assetExists(path: String): Boolean =
        try {
            // Opening the asset is the existence check. Asset paths are relative, hence the
            // trimmed leading "/".
            mContext.assets.open(path.trimStart('/')).close()
            true
        } catch (e: IOException) {
            false
        }

    // endregion

    // region Plugins

    /** Saves a media that a plugin picked, under [name]. */
    fun savePluginDataMedia(inputStream: InputStream?, name: String) {
        if (inputStream == null) return
        val file = getPluginAbsoluteMediaPath(name)
        file.parentFile?.mkdirs()
        // Both streams are closed, including the caller's. An existing file of that name is
        // overwritten.
        inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
    }

    fun getPluginAbsoluteMediaPath(name: String): File =
        File(mContext.filesDir, GBApplication.getSandboxDirPrefix() + PLUGIN_MEDIA_DIR + "/" + name)

    /** Keeps the answer of a plugin's request to [url], for [getPluginDataRequest]. */
    fun savePluginDataRequest(url: String, data: String) {
        val file = pluginRequestFile(url)
        file.parentFile?.mkdirs()
        file.writeText(data)
    }

    /** The answer kept for a plugin's request to [url], or null. */
    fun getPluginDataRequest(url: String): String? =
        pluginRequestFile(url).takeIf { it.exists() }?.readText()

    private fun pluginRequestFile(url: String): File =
        File(mContext.filesDir, GBApplication.getSandboxDirPrefix() + PLUGIN_REQUESTS_DIR + "/" + md5(url))

    // endregion

    companion object {

        private const val FAVORITES_PREFERENCES = "GB_favorites"
        private const val PLUGIN_MEDIA_DIR = "plugins/media"
        private const val PLUGIN_REQUESTS_DIR = "plugins/requests"
        private const val ASSETS_PATH = "/android_asset/"
        private const val BLUR_RADIUS = 20
        private const val FADE_DURATION_MILLIS = 300L

        // Kotlin's lazy is synchronized by default, so only one instance is ever created.
        private val sInstance by lazy { DataManager() }

        @JvmStatic
        fun instance(): DataManager = sInstance

        /** A new (mutable) copy of a drawable of the app, vector drawables included. */
        @JvmStatic
        fun getVectorDrawableFromResource(@DrawableRes resId: Int): Drawable =
            requireNotNull(AppCompatResources.getDrawable(GBApplication.getAppContext(), resId)).mutate()

        internal fun md5(text: String): String =
            BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())).toString(16).padStart(32, '0')
    }
}
