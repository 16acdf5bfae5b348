package com.obvizo.gbuikit.styles

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * A color of the UI kit, held as an ARGB int.
 */
data class GBUIColor(@ColorInt val color: Int = Color.BLACK) {

    /**
     * Copies the ARGB value, so the new color shares no state with [color].
     */
    constructor(color: GBUIColor) : this(color.color)

    @ColorInt
    fun toInt(): Int = color

    /**
     * True when the color is fully transparent.
     */
    val isTransparent: Boolean
        get() = Color.alpha(color) == 0
}
