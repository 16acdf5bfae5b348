/*
 * Extension helpers that convert dp and sp to pixels through the GBUIKit application context. They
 * also apply a GBUIFont to a paint or to compound buttons.
 */
package com.obvizo.gbuikit.utils

import android.text.TextPaint
import android.util.TypedValue
import android.widget.CheckBox
import android.widget.RadioButton

import com.obvizo.gbuikit.GBUIKit
import com.obvizo.gbuikit.styles.GBUIFont

/**
 * These conversions read GBUIKit.getAppContext(), so they can only be used once that context is
 * available.
 */
val Int.dpToPx: Int
    get() = GBUiUtils.convertDpToPixel(this, GBUIKit.getAppContext())

val Float.dpToPx: Int
    get() = GBUiUtils.convertDpToPixel(this, GBUIKit.getAppContext())
val Float.spToPx: Int
    get() = GBUiUtils.convertSpToPx(GBUIKit.getAppContext(), this)

fun TextPaint.setFont(font: GBUIFont){
    typeface = font.typeface
    color = font.color.toInt()
    // Paint text size is in pixels, so the sp font size is converted first.
    textSize = font.size.spToPx.toFloat()
    letterSpacing = font.letterSpacingEm
}

fun CheckBox.setFont(font: GBUIFont){
    typeface = font.typeface
    setTextColor(font.color.toInt())
    // The sp unit is passed explicitly, so the font size is not converted here.
    setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
    letterSpacing = font.letterSpacingEm
}


fun RadioButton.setFont(font: GBUIFont){
    typeface = font.typeface
    // The TextView textSize property takes its value in sp, which matches the font size unit.
    textSize = font.size
    letterSpacing = font.letterSpacingEm
}
