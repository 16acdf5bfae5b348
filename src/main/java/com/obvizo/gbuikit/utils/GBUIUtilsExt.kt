package com.obvizo.gbuikit.utils

import android.content.Context
import android.text.TextPaint
import android.util.TypedValue
import android.widget.TextView

import com.obvizo.gbuikit.GBUIKit
import com.obvizo.gbuikit.styles.GBUIFont

/**
 * Gives code of this package the application context held by [GBUIKit].
 */
internal fun GBUIKit.getAppContext(): Context = appContext

/**
 * Converts [dp] to pixels.
 */
fun getDpToPx(dp: Int): Int = dp.dpToPx

/**
 * Converts [dp] to pixels, keeping the fraction.
 */
fun getDpToPx(dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, GBUIKit.appContext.resources.displayMetrics)

/**
 * Converts this size in sp to pixels, keeping the fraction.
 */
fun Float.getSpToPx(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, GBUIKit.appContext.resources.displayMetrics)

/**
 * Applies the typeface, color, size and letter spacing of [font] to [textPaint].
 */
fun setFont(textPaint: TextPaint, font: GBUIFont) {
    textPaint.setFont(font)
}

/**
 * Applies the typeface, color, size, letter spacing and line spacing of [font] to this text view.
 */
internal fun TextView.applyGBUIFont(font: GBUIFont) {
    typeface = font.typeface
    setTextColor(font.color.toInt())
    // Set in sp, so the text follows the user font scale setting.
    setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
    letterSpacing = font.letterSpacingEm
    // No extra spacing is added; only the font multiplier applies, and 1 leaves the lines as the
    // font draws them.
    setLineSpacing(0f, font.lineSpacing)
}
