package com.obvizo.v2.core.common.views

import android.content.Context
import android.content.res.ColorStateList
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.obvizo.gbuikit.components.textview.style.GBUILineHeightSpan
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient

import kotlin.math.ceil

/**
 * The text view used in the application.
 * It applies a [GBSettingsFont] (typeface, size, colours, letter spacing and line height)
 * and the reading direction of the section.
 */
open class GBTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // region Attributes
    /**
     * The span managing the line height of the font, null when the font has no line height.
     */
    private var mLineHeightSpan: GBUILineHeightSpan? = null

    /**
     * Kept so that a span created later by applyFont starts with the same setting.
     */
    private var mDisableLineHeightManagement = false

    private var mWidthToFit = false

    /**
     * Kept so the listener of the previous gradient can be removed. Otherwise every gradient ever
     * set would run on each layout.
     */
    private var mGradientLayoutListener: View.OnLayoutChangeListener? = null

    /**
     * The font applied on the text view.
     */
    var gbSettingsFont: GBSettingsFont? = null
        set(value) {
            field = value
            applyFont(value)
        }

    /**
     * True when the text is displayed from right to left.
     */
    var isRtl: Boolean = false
        set(value) {
            field = value
            layoutDirection = if (value) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            textDirection = if (value) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        }
    // endregion

    // region Public methods
    /**
     * Applies the font on the text view.
     */
    fun setGBSettingsFont(font: GBSettingsFont?) {
        gbSettingsFont = font
    }

    fun setIsRtl(isRtl: Boolean) {
        this.isRtl = isRtl
    }

    /**
     * Paints the text with [gradient], stretched over the size of the view.
     */
    fun setGBSettingsGradient(gradient: GBSettingsGradient) {
        val shaderFactory = gradient.getShaderFactory()
        mGradientLayoutListener?.let { removeOnLayoutChangeListener(it) }
        mGradientLayoutListener = View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            paint.shader = shaderFactory.resize(right - left, bottom - top)
        }.also { addOnLayoutChangeListener(it) }
        // The listener only runs on the next layout. A view already laid out gets its shader now.
        // Before the first layout there is no size, and the listener sets the shader then.
        if (width > 0 && height > 0) {
            paint.shader = shaderFactory.resize(width, height)
            invalidate()
        }
    }

    /**
     * Disables (or enables again) the line height of the font, the text keeps its natural line height.
     */
    fun setDisableLineHeightManagement(disable: Boolean) {
        mDisableLineHeightManagement = disable
        mLineHeightSpan?.setShouldDisableLineHeight(disable)
        // Setting the text again runs setText, so the layout is rebuilt with the new line height
        // setting.
        text = text
    }

    /**
     * When enabled, the width of a multiline text is reduced to the width of its longest line.
     */
    fun setWidthToFit(widthToFit: Boolean) {
        mWidthToFit = widthToFit
        requestLayout()
    }

    /**
     * Colours the text with the normal colour of the font.
     */
    fun setNormalColor() {
        gbSettingsFont?.let { setTextColor(it.color) }
    }

    /**
     * Colours the text with the selected colour of the font.
     */
    fun setSelectedColor() {
        gbSettingsFont?.let { setTextColor(it.selectedColor) }
    }

    /**
     * Colours the text with the selected colour of the font if [useSelected], with its normal colour otherwise.
     */
    fun useSelectedColor(useSelected: Boolean) {
        if (useSelected) setSelectedColor() else setNormalColor()
    }
    // endregion

    // region Private methods
    private fun applyFont(font: GBSettingsFont?) {
        if (font == null) {
            return
        }

        // A selectedColor of 0 counts as no selected colour, so fully transparent black cannot be
        // used as one.
        if (font.selectedColor != 0) {
            // The first matching state set wins. The empty set must stay last, as the default for
            // the normal colour.
            setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_selected),
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf()
                    ),
                    intArrayOf(font.selectedColor, font.selectedColor, font.color)
                )
            )
        } else {
            setTextColor(font.color)
        }

        // A size of 0 or less keeps the current text size.
        if (font.size > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size.toFloat())
        }

        if (Utils.isStringValid(font.urlFont)) {
            // If the typeface cannot be loaded, the current one is kept.
            DataManager.instance().getTypeface(font.urlFont)?.let { typeface = it }
        }

        letterSpacing = font.letterSpacingEm

        // -1 means the font has no line height, and setText then strips any span left from a
        // previous font.
        mLineHeightSpan = if (font.lineHeight != -1f) {
            GBUILineHeightSpan(font.lineHeight).apply {
                setShouldDisableLineHeight(mDisableLineHeightManagement)
            }
        } else {
            null
        }
        // Reapplies the current text so that the new span, or its removal, takes effect.
        text = text
    }
    // endregion

    // region Overrides
    override fun setText(text: CharSequence?, type: BufferType?) {
        val lineHeightSpan = mLineHeightSpan
        // With no span to apply, any GBUILineHeightSpan already in the text is still removed.
        if (lineHeightSpan == null || text.isNullOrEmpty()) {
            super.setText(removeLineHeightSpans(text), type)
            return
        }

        // A Spannable passed in is changed in place. Other text is copied into a SpannableString.
        val spannable: Spannable = text as? Spannable ?: SpannableString(text)
        // Old spans are removed so the text holds a single line height span.
        spannable.getSpans(0, spannable.length, GBUILineHeightSpan::class.java).forEach { spannable.removeSpan(it) }
        // INCLUSIVE_INCLUSIVE makes the span grow over text inserted at either end, as in an
        // editable buffer.
        spannable.setSpan(lineHeightSpan, 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // EDITABLE is kept so the text can still be edited. Any other type is raised to SPANNABLE.
        super.setText(spannable, if (type == BufferType.EDITABLE) type else BufferType.SPANNABLE)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val textLayout: Layout? = layout
        // A single line already fits its text, so only multiline text is narrowed.
        if (mWidthToFit && textLayout != null && textLayout.lineCount > 1) {
            var maxLineWidth = 0f
            for (line in 0 until textLayout.lineCount) {
                maxLineWidth = maxOf(maxLineWidth, textLayout.getLineWidth(line))
            }
            // Example: a longest line of 120.3 px with 8 px of compound padding on each side gives
            // 121 + 16 = 137 px.
            val fittedWidth = ceil(maxLineWidth).toInt() + compoundPaddingLeft + compoundPaddingRight
            // The view is only ever narrowed, never made wider than the first measure.
            if (fittedWidth < measuredWidth) {
                // Measured again with EXACTLY so the text layout is rebuilt at the fitted width.
                // The height spec is kept.
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec(fittedWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec
                )
            }
        }
    }
    // endregion

    /**
     * Measures the text view at most as wide as the screen, with no height limit.
     * @return the measured dimension of the text view
     */
    fun getTextViewDimension(): GBUIDimension {
        // This overwrites the measured size of the view until its parent measures it again.
        measure(
            MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return GBUIDimension(measuredWidth, measuredHeight)
    }

    private fun removeLineHeightSpans(text: CharSequence?): CharSequence? {
        if (text is Spannable) {
            // Only a Spannable can lose spans. Other text is returned with its spans untouched.
            text.getSpans(0, text.length, GBUILineHeightSpan::class.java).forEach { text.removeSpan(it) }
        }
        return text
    }
}
