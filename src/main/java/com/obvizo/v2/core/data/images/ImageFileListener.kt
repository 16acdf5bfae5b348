package com.obvizo.v2.core.data.images

import com.obvizo.v2.core.data.images.models.GBImageResponse

/**
 * Told, on the main thread, how a [GBImageLoader] request goes.
 */
interface ImageFileListener {
    /**
     * Called before success or failure, even when the url is empty or null.
     */
    fun onImageFileLoadStarted()
    fun onImageFileLoadSuccess(response: GBImageResponse)
    fun onImageFileLoadFailed(response: GBImageResponse)
}
