package com.obvizo.v2.core.common.utils.ui

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import com.obvizo.v2.GBApplication

/**
 * Helpers of the images and videos picked or captured
 */
object ImageUtils {

    /** Kind of thumbnail of 512 x 384 pixels */
    private const val MINI_KIND = 1

    /**
     * Longest side in pixels of the thumbnail; any kind other than MINI_KIND gets the micro size.
     */
    private const val MINI_KIND_SIZE = 512
    private const val MICRO_KIND_SIZE = 96

    /**
     * @return the path of the file of [uri], or null when it has no file on the device
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? {
        uri ?: return null
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> try {
                context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                    val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    // The DATA column may be missing or empty for some providers; the path is then
                    // null.
                    if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
                }
            } catch (e: IllegalArgumentException) {
                // A provider that rejects the projection throws IllegalArgumentException, treated
                // as no file on the device.
                null
            }
            else -> null
        }
    }

    /**
     * @return an image of the video of [uri], scaled to [kind] (1: mini, 3: micro)
     */
    @JvmStatic
    fun createVideoThumbnail(uri: Uri?, kind: Int): Bitmap? {
        uri ?: return null
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(GBApplication.getAppContext(), uri)
            val frame = retriever.frameAtTime ?: return null
            val maxSize = if (kind == MINI_KIND) MINI_KIND_SIZE else MICRO_KIND_SIZE
            // Example: a 1920 x 1080 frame at mini size scales by 512/1920 to 512 x 288.
            val scale = maxSize.toFloat() / maxOf(frame.width, frame.height)
            // A frame already within the size is returned unscaled; each side is kept at least 1
            // pixel.
            if (scale >= 1f) frame
            else Bitmap.createScaledBitmap(frame, (frame.width * scale).toInt().coerceAtLeast(1), (frame.height * scale).toInt().coerceAtLeast(1), true)
        } catch (e: RuntimeException) {
            null
        } finally {
            // Released in every case, including after a failed setDataSource.
            retriever.release()
        }
    }
}
