package com.obvizo.gbuikit.components.shadow.externalshadow

import android.graphics.Path
import android.graphics.RectF

/**
 * Paths of the shapes that shadows are drawn from.
 */
object GBUIShadowShapeUtils {

    /**
     * A rectangle whose four corners are rounded by [radiusDp] pixels (no rounding when negative).
     */
    @JvmStatic
    fun roundedRect2(left: Float, top: Float, right: Float, bottom: Float, radiusDp: Float): Path {
        // Negative radii become 0, and 0 gives plain square corners.
        val radius = if (radiusDp < 0) 0f else radiusDp
        return Path().apply {
            addRoundRect(RectF(left, top, right, bottom), radius, radius, Path.Direction.CW)
        }
    }

    /**
     * Whole pixels are widened to Float, and the radius is passed on unchanged.
     */
    @JvmStatic
    fun roundedRect2(left: Int, top: Int, right: Int, bottom: Int, radiusDp: Float): Path =
        roundedRect2(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), radiusDp)
}
