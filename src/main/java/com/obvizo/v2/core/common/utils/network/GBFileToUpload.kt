package com.obvizo.v2.core.common.utils.network

import android.net.Uri

/**
 * A file picked by the user, sent with a form: where to read it, the name to send it under and its type.
 */
class GBFileToUpload(val uri: Uri?, fileName: String, val mimeType: String) {

    /**
     * Gives the property getter another JVM name so it does not clash with the explicit
     * getFileName() below.
     */
    @get:JvmName("fileNameValue")
    val fileName: String = fileName

    fun getFileName(): String = fileName
}
