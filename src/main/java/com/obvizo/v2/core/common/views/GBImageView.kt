package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewOutlineProvider

import androidx.appcompat.widget.AppCompatImageView

import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

/**
 * The image view used in the application.
 * The images are loaded into it by the image loader; it clips them to the shape of the settings.
 */
open class GBImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The shape the image is clipped to (null: no clipping).
     */
    var gbSettingsShape: GBSettingsShape? = null
        set(value) {
            field = value
            if (value != null) {
                // Only the pixels inside the outline from the provider below are drawn.
                clipToOutline = true
                outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.buildGBUIShape(value))
            } else {
                clipToOutline = false
                // BACKGROUND is the default provider of a View, so clearing the shape gives back
                // the usual outline, without clipping.
                outlineProvider = ViewOutlineProvider.BACKGROUND
            }
            // The outline is cached, and the new provider is only used once it is invalidated.
            invalidateOutline()
        }

    /**
     * Clips the image to the given shape.
     */
    fun setGBSettingsShape(shape: GBSettingsShape?) {
        gbSettingsShape = shape
    }
}
