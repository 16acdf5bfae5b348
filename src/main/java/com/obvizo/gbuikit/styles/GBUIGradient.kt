package com.obvizo.gbuikit.styles

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import kotlin.math.hypot
import kotlin.math.max

/**
 * A color gradient. The start and end points are fractions (0 to 1) of the drawn width and height.
 */
class GBUIGradient(
    var isEnabled: Boolean = false,
    var colors: IntArray = intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT),
    var startPointX: Float = 0f,
    var startPointY: Float = 0f,
    var endPointX: Float = 0f,
    var endPointY: Float = 1f,
    var gradientType: GradientType = GradientType.LINEAR
) {

    enum class GradientType {
        LINEAR,
        RADIAL
    }

    /**
     * True when the gradient is enabled and has at least two colors to blend.
     */
    @get:JvmName("hasValidColors")
    val isValid: Boolean
        get() = isEnabled && colors.size >= 2

    /**
     * For Java: the JvmName frees isValid() for this function, so the getter is hasValidColors().
     */
    fun isValid(): Boolean = isValid

    /**
     * Creates the shader factory drawing this gradient at the size of its drawable, or null when the
     * gradient is not valid.
     */
    fun getShaderFactory(): ShapeDrawable.ShaderFactory? {
        if (!isValid) {
            return null
        }

        return object : ShapeDrawable.ShaderFactory() {
            override fun resize(width: Int, height: Int): Shader {
                // Fractions become pixels: on a 200 x 100 drawable the default end point (0, 1)
                // lands at (0, 100).
                val startX = startPointX * width
                val startY = startPointY * height
                val endX = endPointX * width
                val endY = endPointY * height

                return when (gradientType) {
                    // Null positions spread the colors evenly; CLAMP repeats the edge colors
                    // beyond the end points.
                    GradientType.LINEAR -> LinearGradient(startX, startY, endX, endY, colors, null, Shader.TileMode.CLAMP)
                    // Centered on the start point, with the distance to the end point as radius,
                    // at least 1 px since RadialGradient rejects a radius of 0 or less. Defaults
                    // on 200 x 100 give radius 100.
                    GradientType.RADIAL -> RadialGradient(
                        startX,
                        startY,
                        max(hypot(endX - startX, endY - startY), 1f),
                        colors,
                        null,
                        Shader.TileMode.CLAMP
                    )
                }
            }
        }
    }
}
