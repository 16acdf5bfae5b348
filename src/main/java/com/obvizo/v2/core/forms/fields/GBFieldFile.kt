/*
 * Builds a file-picking field from five child views stacked in a fixed order: title, subtitle,
 * pick button, image preview and PDF-name preview, with both previews hidden at first. initField
 * styles these views from the section's field settings, hides an empty title or subtitle, and
 * labels the button according to the field's file type. The refresh methods show one preview and
 * hide the other, so at most one preview is visible at a time. Errors are shown only by recoloring
 * the title and subtitle, using the style saved in initField, and the isError flag makes
 * setNormalState restore the colors only after an error.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.FormsFieldFileType

/**
 * Form field where the user joins a file (photo, video or PDF, as the settings of the field say): a button to
 * pick the file, then a preview of it (the thumbnail of a photo or a video, the name of a PDF).
 */
class GBFieldFile : GBFieldCommon {

    private val fieldTitle: GBTextView
    private val fieldSubtitle: GBTextView
    private val pickButton: GBButtonIcon
    private val mediaPreview: ImageView
    private val pdfPreview: GBTextView

    /**
     * Stays null until initField runs; until then setErrorState changes no color and
     * setNormalState passes null colors, which changeTitleColors ignores.
     */
    private var textFieldStyle: GBSettingsField? = null
    /**
     * Records whether error colors were applied, so setNormalState repaints only after an error.
     */
    private var isError = false

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Used below as the top margin of each preview, separating it from the button.
        val gutter = resources.getDimensionPixelOffset(R.dimen.common_gutter)

        fieldTitle = GBTextView(context)
        addView(fieldTitle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        fieldSubtitle = GBTextView(context)
        addView(fieldSubtitle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        pickButton = GBButtonIcon(context)
        addView(pickButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // adjustViewBounds together with maxHeight keeps the aspect ratio while capping the
        // preview at PREVIEW_MAX_HEIGHT_DP; FIT_START aligns the image to the start.
        mediaPreview = ImageView(context).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_START
            maxHeight = UiUtils.convertDpToPixel(PREVIEW_MAX_HEIGHT_DP, context)
            visibility = View.GONE
        }
        addView(mediaPreview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = gutter
        })

        pdfPreview = GBTextView(context).apply {
            visibility = View.GONE
        }
        addView(pdfPreview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = gutter
        })
    }

    override fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(fieldObjectSettings, formUIParameters)
        setPadding(0, 0, 0, UiUtils.convertDpToPixel(30f))

        val fieldStyle = Settings.getGbsettingsSectionsField(fieldObjectSettings.sectionId)
        textFieldStyle = fieldStyle
        fieldTitle.setGBSettingsFont(fieldStyle.headerTitleFont)
        fieldSubtitle.setGBSettingsFont(fieldStyle.headerHelperFont)
        pdfPreview.setGBSettingsFont(fieldStyle.headerHelperFont)

        val title = fieldObjectSettings.displayTitle
        if (title.isNotEmpty()) {
            fieldTitle.visibility = VISIBLE
            fieldTitle.text = title
        } else {
            fieldTitle.visibility = GONE
        }

        val subtitle = fieldObjectSettings.instructions
        if (subtitle.isNotEmpty()) {
            fieldSubtitle.visibility = VISIBLE
            fieldSubtitle.text = subtitle
        } else {
            fieldSubtitle.visibility = GONE
        }

        // The 14 dp gap goes under the lowest visible header text: the subtitle when it is shown,
        // else the title; with both hidden, neither gets it.
        if (fieldSubtitle.visibility == VISIBLE) {
            fieldSubtitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f))
        } else if (fieldTitle.visibility == VISIBLE) {
            fieldTitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f))
        }

        // Any type other than PHOTO or VIDEO, including a null result, gets the generic library
        // label.
        val fileType = Settings.getGbsettingsSectionsFieldsFiletype(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        pickButton.setText(
            when (fileType) {
                FormsFieldFileType.PHOTO -> Languages.getPluginChoosePicture()
                FormsFieldFileType.VIDEO -> Languages.getPluginChooseVideo()
                else -> Languages.getChooseInLibrary()
            }
        )
        GBButtonGlobalStyleHelper.startHelperButton(pickButton).styleButtonWithLevel(2, null)
    }

    /**
     * Sets the listener of the button that picks the file
     */
    fun setButtonClickListener(listener: View.OnClickListener) {
        pickButton.setOnClickListener(listener)
    }

    /**
     * Shows the thumbnail of the picked photo or video
     */
    fun refreshMediaPreview(thumbnail: Bitmap) {
        // The PDF preview is hidden first, so only the image preview remains visible.
        pdfPreview.visibility = GONE
        mediaPreview.setImageBitmap(thumbnail)
        mediaPreview.visibility = VISIBLE
    }

    /**
     * Shows the name of the picked PDF
     */
    fun refreshPdfPreview(fileName: String?) {
        // Mirrors refreshMediaPreview: the image is hidden and only the file name is shown.
        mediaPreview.visibility = GONE
        pdfPreview.text = fileName
        pdfPreview.visibility = VISIBLE
    }

    /**
     * Removes the preview of the picked file
     */
    fun cleanFieldPreview() {
        // Removing the drawable drops the view's reference to the previous thumbnail, so a later
        // preview starts empty.
        mediaPreview.setImageDrawable(null)
        mediaPreview.visibility = GONE
        pdfPreview.text = ""
        pdfPreview.visibility = GONE
    }

    /**
     * The last field keeps the same padding and spacing as any other.
     */
    override fun manageLastField() {
        // Same look for the last field
    }

    override fun animateFieldError() {
        val direction = if (mIsRtl) -1f else 1f
        // The title and subtitle bounce together by the same 5 dp, mirrored in RTL; a hidden one
        // animates unseen.
        GBUIViewAnimator.init(fieldTitle)
            .bounce(GBUiUtils.convertDpToPixel(5, context) * direction, 0f)
            .duration(300)
            .build()
            .play()
        GBUIViewAnimator.init(fieldSubtitle)
            .bounce(GBUiUtils.convertDpToPixel(5, context) * direction, 0f)
            .duration(300)
            .build()
            .play()
    }

    override fun setErrorState() {
        // Both the title and the subtitle take the same error color.
        textFieldStyle?.let { changeTitleColors(it.errorColor, it.errorColor) }
        isError = true
    }

    override fun setNormalState() {
        if (isError) {
            isError = false
            // Restores the header font colors saved in textFieldStyle.
            changeTitleColors(textFieldStyle?.headerTitleFont?.color, textFieldStyle?.headerHelperFont?.color)
        }
    }

    private fun changeTitleColors(titleColor: Int?, helperColor: Int?) {
        // A hidden view or a null color is skipped, so an empty title or instructions line is
        // never recolored.
        if (fieldTitle.visibility == VISIBLE && titleColor != null) {
            fieldTitle.setTextColor(titleColor)
        }
        if (fieldSubtitle.visibility == VISIBLE && helperColor != null) {
            fieldSubtitle.setTextColor(helperColor)
        }
    }

    private companion object {
        /**
         * Converted to pixels in the init block, for the image preview's maxHeight.
         */
        const val PREVIEW_MAX_HEIGHT_DP = 200f
    }
}
