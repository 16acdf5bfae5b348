/*
 * Writes spanned text with the typeface of a settings font and applies it both when drawing and
 * when measuring, so the text's measured width matches its drawn glyphs.
 */
package com.obvizo.v2.core.common.utils.ui

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

/**
 * Span writing its text with the typeface of a font of the settings
 */
class CustomTypefaceSpan(font: GBSettingsFont) : MetricAffectingSpan() {

    /**
     * Loaded once at construction; when it is null, the paint keeps its own typeface.
     */
    private val mTypeface: Typeface? = DataManager.instance().getTypeface(font.urlFont)

    override fun updateDrawState(paint: TextPaint) {
        applyTypeface(paint)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint)
    }

    private fun applyTypeface(paint: Paint) {
        mTypeface?.let { paint.typeface = it }
    }
}
