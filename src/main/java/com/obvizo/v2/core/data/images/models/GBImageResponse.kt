package com.obvizo.v2.core.data.images.models

import android.graphics.Bitmap
import java.io.File

/**
 * The outcome of an image request: its url and, when it loaded, the image ([imageData]).
 */
class GBImageResponse(val url: String?, val imageData: ImageData?) {

    /** A loaded image: the bitmap and the cache file it was read from. */
    class ImageData(val mBitmap: Bitmap?, val mFile: File?)
}
