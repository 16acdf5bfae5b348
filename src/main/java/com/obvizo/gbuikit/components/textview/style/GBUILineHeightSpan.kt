/*
 * Sets each line's height to text size × multiplier and centers the glyphs by splitting the
 * difference between ascent and descent. A flag can switch the effect off.
 */
package com.obvizo.gbuikit.components.textview.style

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.LineHeightSpan

/**
 * Used to set a custom line spacing multiplier
 */
class GBUILineHeightSpan(var multiplier: Float): LineHeightSpan.WithDensity {

    private var shouldDisableLineHeight: Boolean = false

    fun setShouldDisableLineHeight(shouldDisableLineHeight: Boolean) {
        this.shouldDisableLineHeight = shouldDisableLineHeight
    }

    override fun chooseHeight(
        text: CharSequence?,
        start: Int,
        end: Int,
        spanstartv: Int,
        v: Int,
        fm: Paint.FontMetricsInt?
    ) {
        // This call passes no paint, so the density variant leaves the metrics unchanged here.
        chooseHeight(text, start, end, spanstartv, v, fm, null)
    }

    override fun chooseHeight(
        text: CharSequence?,
        start: Int,
        end: Int,
        spanstartv: Int,
        v: Int,
        fm: Paint.FontMetricsInt?,
        paint: TextPaint?
    ) {
        if (!shouldDisableLineHeight) {
            // A negative multiplier leaves the metrics untouched.
            if (multiplier >= 0 && fm != null && paint != null) {
                val size = paint.textSize * multiplier
                // Example: 20 px text with multiplier 1.5 gives 30. Ascent -18 and descent 5 give
                // a height of 23, so diff = 3 after truncating 3.5. The result is ascent -21 and
                // descent 8. A small multiplier gives a negative diff, which shrinks the line.
                val diff = ((size - (fm.descent - fm.ascent)) / 2).toInt()
                fm.ascent -= diff
                fm.descent += diff
            }
        }
    }
}
