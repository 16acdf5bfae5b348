/*
 * Drives a file form field. The row's button clears any earlier choice and hands this indicator to
 * a FormFileFieldListener so a file can be picked. setFileToUpload stores the chosen file in a
 * GBFieldFileData, with a thumbnail for photos and videos. fileType is read from Settings during
 * initCell and steers both thumbnail creation and the preview drawn on refresh, so a file set
 * before initCell gets no thumbnail.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.provider.MediaStore
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.getTAG
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.ui.ImageUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldFile
import com.obvizo.v2.core.forms.models.GBFieldFileData
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.FormsFieldFileType

class GBFieldFileIndicator(gbFieldSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters, private val fileFieldListener: FormFileFieldListener) : GBFieldCommonIndicator<GBFieldFile>(gbFieldSettings, formUIParameters) {

    /**
     * Stays null until initCell runs; any type other than PHOTO, VIDEO or PDF gets no preview.
     */
    var fileType: FormsFieldFileType? = null
        private set

    init {
        fieldData = GBFieldFileData(gbFieldSettings)
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldFile {
        return GBFieldFile(context)
    }

    override fun initCell(vh: GBRecyclerViewHolder<GBFieldFile>?, uiParameters: FormUIParameters) {
        super.initCell(vh, uiParameters)
        vh?.getView()?.let { view ->
            view.initField(objectData, uiParameters)
            // The error and preview are cleared and the stored data reset before the picker
            // starts, so the field stays empty unless a new file is later set.
            view.setButtonClickListener {
                notifyErrorCleaned()
                view.cleanFieldPreview()
                fieldData?.resetData()
                fileFieldListener.startActivityPicker(this)
            }
        }
        fileType = Settings.getGbsettingsSectionsFieldsFiletype(objectData.sectionId, objectData.fieldId)
    }

    override fun refreshCell(view: GBRecyclerViewHolder<GBFieldFile>?, adapter: GBBaseRecyclerAdapter<*>?, uiParams: FormUIParameters?, position: Int, columnWidthInGrid: Int) {
        super.refreshCell(view, adapter, uiParams, position, columnWidthInGrid)
        // With a file set, PHOTO and VIDEO show the stored thumbnail only if one was made, PDF
        // shows the file name, and other types change nothing; with no file the preview is
        // cleared.
        if (view?.getView() != null && fieldData is GBFieldFileData) {
            if ((fieldData as GBFieldFileData).fileToUpload != null) {
                when (fileType) {
                    FormsFieldFileType.VIDEO, FormsFieldFileType.PHOTO -> (fieldData as GBFieldFileData).thumbnailBitmap?.let { thumbnailBitmap ->
                        view.getView().refreshMediaPreview(thumbnailBitmap)
                    }
                    FormsFieldFileType.PDF -> view.getView().refreshPdfPreview((fieldData as GBFieldFileData).fileToUpload?.fileName)
                    else -> {}
                }
            } else view.getView().cleanFieldPreview()
        }
        // Runs on every refresh, even when the view is null.
        notifyErrorCleaned()
    }


    fun setFileToUpload(fileToUpload: GBFileToUpload?) {
        // Resetting first means a null argument simply clears the previous file.
        fieldData?.resetData()
        (fieldData as? GBFieldFileData)?.let { gbFieldFileData ->
            fileToUpload?.let { it ->
                gbFieldFileData.fileToUpload = it
                gbFieldFileData.setMediaFilePath(it.uri?.path)
                // Errors here, such as a failed video thumbnail, are logged and swallowed; the
                // file and path set above stay in place.
                try {
                    when (fileType) {
                        FormsFieldFileType.VIDEO -> {
                            gbFieldFileData.thumbnailBitmap = ImageUtils.createVideoThumbnail(it.uri, 1)
                        }
                        FormsFieldFileType.PHOTO -> {
                            try {
                                // The photo is decoded through the content resolver and passed
                                // through imageFileRotationFix before it is kept as the thumbnail.
                                val bitmap = MediaStore.Images.Media.getBitmap(GBApplication.appContext.contentResolver, it.uri)
                                gbFieldFileData.thumbnailBitmap = UiUtils.imageFileRotationFix(it.uri, bitmap)
                            } catch (e: Exception) {
                                GBLog.e(gbFieldFileData.getTAG(), e.message, e)
                            }
                        }
                        else -> {}
                    }
                } catch (e: Exception) {
                    GBLog.e(gbFieldFileData.getTAG(), e.message, e)
                }
            }
        }
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    /**
     * Receives the indicator whose button was pressed.
     */
    interface FormFileFieldListener {
        fun startActivityPicker(fileFieldIndicator: GBFieldFileIndicator)
    }
}
