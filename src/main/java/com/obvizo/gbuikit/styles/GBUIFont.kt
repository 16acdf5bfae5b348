package com.obvizo.gbuikit.styles

import android.graphics.Typeface

/**
 * A text font of the UI kit.
 *
 * @param typeface The typeface, null for the default one.
 * @param color The text color.
 * @param size The text size, in sp.
 * @param lineSpacing The line spacing multiplier.
 * @param letterSpacing The letter spacing, in em.
 */
data class GBUIFont(
    var typeface: Typeface? = null,
    var color: GBUIColor = GBUIColor(),
    var size: Float = DEFAULT_SIZE,
    var lineSpacing: Float = 1f,
    var letterSpacing: Float = 0f
) {

    /**
     * The typeface object is shared with [font]; the color is a new GBUIColor and the numbers are
     * copied.
     */
    constructor(font: GBUIFont) : this(
        font.typeface,
        GBUIColor(font.color),
        font.size,
        font.lineSpacing,
        font.letterSpacing
    )

    /**
     * The letter spacing in em, the unit of [android.graphics.Paint.setLetterSpacing].
     */
    val letterSpacingEm: Float
        get() = letterSpacing

    companion object {
        /**
         * Size in sp of a font built without one; GBUIFieldStyle uses its own defaults.
         */
        const val DEFAULT_SIZE = 14f
    }
}
