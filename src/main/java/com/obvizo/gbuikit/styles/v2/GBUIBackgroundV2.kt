package com.obvizo.gbuikit.styles.v2

import android.graphics.Bitmap
import android.graphics.Color

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIGradient

/**
 * The background of a UI kit element: a color with its opacity, and optionally an image and a gradient.
 */
data class GBUIBackgroundV2(
    @get:JvmName("color")
    var color: GBUIColor = GBUIColor(Color.TRANSPARENT),
    var opacity: Float = 1f,
    var image: Image? = null,
    var gradient: GBUIGradient? = null
) {

    /**
     * The JvmName on the property getter frees getColor for this function, so Java sees both
     * color() and getColor().
     */
    fun getColor(): GBUIColor = color

    /**
     * A background image.
     */
    class Image(val bitmap: Bitmap?) {
        /**
         * An image without a bitmap can be held but does not count as valid.
         */
        val isValid: Boolean
            get() = bitmap != null
    }
}
