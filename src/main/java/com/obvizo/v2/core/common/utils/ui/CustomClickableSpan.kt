package com.obvizo.v2.core.common.utils.ui

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * Clickable span which keeps the text color and underlines the text only when [underlineLink] is true
 */
abstract class CustomClickableSpan(private val underlineLink: Boolean) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        // The default draw state paints the link color; the color is saved first and restored
        // after so the text keeps its own.
        val textColor = ds.color
        super.updateDrawState(ds)
        ds.color = textColor
        ds.isUnderlineText = underlineLink
    }
}
