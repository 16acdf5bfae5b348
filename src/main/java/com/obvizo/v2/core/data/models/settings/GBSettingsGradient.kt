package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * A linear color gradient from [startColor] to [endColor].
 * Its [angle] follows the CSS convention: 0 draws from bottom to top, 90 from left to right, 180 from top to bottom.
 */
class GBSettingsGradient(jsonNode: JsonNode?) {

    private val JSON_ENABLED = "enabled"
    private val JSON_START_COLOR = "startColor"
    private val JSON_END_COLOR = "endColor"
    private val JSON_ANGLE = "angle"

    var isEnabled: Boolean = false
    var startColor: Int = Color.TRANSPARENT
    var endColor: Int = Color.TRANSPARENT
    var angle: Int = 180

    /**
     * A new array is built at each read.
     */
    val colors: IntArray
        get() = intArrayOf(startColor, endColor)

    /** Start point of the gradient, as fractions of the drawn width and height. */
    val startPointX: Float
        get() = 0.5f - directionX / 2
    val startPointY: Float
        get() = 0.5f - directionY / 2

    /** End point of the gradient, as fractions of the drawn width and height. */
    val endPointX: Float
        get() = 0.5f + directionX / 2
    val endPointY: Float
        get() = 0.5f + directionY / 2

    /**
     * Unit direction in y-down view coordinates: angle 0 gives (0, -1), pointing up, 90 gives (1,
     * 0) and 180 gives (0, 1). The points lie on a line through the centre. For 45, start is about
     * (0.15, 0.85) and end about (0.85, 0.15), inside the corners.
     */
    private val directionX: Float
        get() = sin(Math.toRadians(angle.toDouble())).toFloat()

    private val directionY: Float
        get() = -cos(Math.toRadians(angle.toDouble())).toFloat()

    init {
        jsonNode?.let {
            isEnabled = Settings.getBool(jsonNode, JSON_ENABLED, false)
            startColor = Settings.getColor(jsonNode, JSON_START_COLOR, Color.TRANSPARENT)
            endColor = Settings.getColor(jsonNode, JSON_END_COLOR, Color.TRANSPARENT)
            angle = Settings.getInt(jsonNode, JSON_ANGLE, 180)
        }
    }

    constructor() : this(null)

    constructor(gradient: GBSettingsGradient) : this(null) {
        isEnabled = gradient.isEnabled
        startColor = gradient.startColor
        endColor = gradient.endColor
        angle = gradient.angle
    }

    /**
     * The [GradientDrawable.Orientation] closest to [angle].
     */
    val orientation: GradientDrawable.Orientation
        get() = when (((angle % 360 + 360) % 360 / 45f).roundToInt() % 8) {
            // The angle is first brought into 0..359, so -90 and 270 both give RIGHT_LEFT. It is
            // then rounded to the nearest 45° step, and 338..359 wrap back to 0.
            0 -> GradientDrawable.Orientation.BOTTOM_TOP
            1 -> GradientDrawable.Orientation.BL_TR
            2 -> GradientDrawable.Orientation.LEFT_RIGHT
            3 -> GradientDrawable.Orientation.TL_BR
            4 -> GradientDrawable.Orientation.TOP_BOTTOM
            5 -> GradientDrawable.Orientation.TR_BL
            6 -> GradientDrawable.Orientation.RIGHT_LEFT
            else -> GradientDrawable.Orientation.BR_TL
        }

    /**
     * A drawable filled with the gradient, with corners of [cornerRadius] pixels.
     */
    @JvmOverloads
    fun generateDrawable(cornerRadius: Float = 0f): Drawable {
        // Only eight orientations exist, so 30 is drawn as 45 here; the shader factory uses the
        // exact angle.
        return GradientDrawable(orientation, colors).apply {
            this.cornerRadius = cornerRadius
        }
    }

    /**
     * The shader factory drawing the gradient at the size of its drawable.
     */
    fun getShaderFactory(): ShapeDrawable.ShaderFactory {
        return object : ShapeDrawable.ShaderFactory() {
            /**
             * Called with the current drawable size. For example, 180 on 200×100 gives (100, 0) to
             * (100, 100), and CLAMP extends the end colors beyond the points.
             */
            override fun resize(width: Int, height: Int): Shader {
                return LinearGradient(
                    startPointX * width, startPointY * height,
                    endPointX * width, endPointY * height,
                    colors, null, Shader.TileMode.CLAMP
                )
            }
        }
    }
}
