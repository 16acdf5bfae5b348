/*
 * Tracks an attached file for a form field as an optional upload object, a local media path and a
 * thumbnail. Either the path or the upload object makes the field count as filled. Only the upload
 * object's file name is sent in the JSON pair, and getFieldDataToUpload returns that same object.
 */
package com.obvizo.v2.core.forms.models

import android.graphics.Bitmap

import com.obvizo.v2.core.common.utils.network.GBFileToUpload

class GBFieldFileData(fieldObjectSettings: GBFieldObjectSettings) :
    GBFieldDataCommon(fieldObjectSettings) {
    var fileToUpload: GBFileToUpload? = null
    private var mediaFilePath: String? = null
    var thumbnailBitmap: Bitmap? = null

    init {
        initializeData()
    }

    fun setMediaFilePath(mediaFilePath: String?) {
        this.mediaFilePath = mediaFilePath
    }

    fun initializeData() {}

    override fun isRegexOK(): Boolean {
        return true
    }

    override fun isFieldFilled(): Boolean {
        return mediaFilePath?.isNotEmpty() == true || fileToUpload != null
    }

    override fun getFieldData(): String {
        // When only a media path is set and there is no upload object, the value sent is an empty
        // string.
        val stringData = if (fileToUpload == null) "" else fileToUpload!!.getFileName()
        return formatToJson(stringData)
    }

    override fun resetData() {
        mediaFilePath = null
        fileToUpload = null
        thumbnailBitmap = null
    }

    private fun formatToJson(data: String): String {
        val escapeCaracData = cleanQuotes(data)
        return """"${fieldObjectSettings.fieldId}":"${escapeCaracData}""""
    }

    fun getFieldDataToUpload(): GBFileToUpload? {
        return fileToUpload
    }
}
