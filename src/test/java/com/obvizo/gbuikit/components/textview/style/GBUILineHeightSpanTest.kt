/*
 * Checks how the line height span changes a line's font metrics: with a paint, the extra height is
 * split evenly above and below; with no paint, or when disabled, the metrics stay as they are.
 */
package com.obvizo.gbuikit.components.textview.style

import android.graphics.Paint
import android.text.TextPaint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GBUILineHeightSpanTest {

    private fun metrics() = Paint.FontMetricsInt().apply { ascent = -8; descent = 2 }
    private val paint = TextPaint().apply { textSize = 20f }

    @Test
    fun spreadsTheExtraHeightEvenlyAboveAndBelow() {
        val fm = metrics()
        // The results fit a 40-pixel line, twice the text size of 20. The line is 10 high (from -8
        // to 2), so 30 extra gives 15 each side: ascent -23, descent 17.
        GBUILineHeightSpan(2f).chooseHeight("text", 0, 4, 0, 0, fm, paint)
        assertEquals(-23, fm.ascent)
        assertEquals(17, fm.descent)
    }

    @Test
    fun leavesTheLineAloneWhenDisabledOrWithoutPaint() {
        val span = GBUILineHeightSpan(2f)
        val fm = metrics()
        span.chooseHeight("text", 0, 4, 0, 0, fm)
        span.setShouldDisableLineHeight(true)
        span.chooseHeight("text", 0, 4, 0, 0, fm, paint)
        assertEquals(-8, fm.ascent)
        assertEquals(2, fm.descent)
    }
}
