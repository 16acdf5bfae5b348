package com.obvizo.v2.core.data.models

/**
 * A photo shown in the full screen gallery.
 *
 * @param url The url of the photo.
 * @param largeUrl The url of its large version.
 */
data class GBPhotoGalleryContent(val url: String?, val largeUrl: String?)
