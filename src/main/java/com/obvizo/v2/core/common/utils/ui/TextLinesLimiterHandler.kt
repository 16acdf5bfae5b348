package com.obvizo.v2.core.common.utils.ui

import android.text.StaticLayout
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.view.doOnPreDraw

/**
 * Shares a number of lines between the texts of a view: each text takes the lines it needs, within its own
 * limits, while the texts after it keep their minimum.
 */
class TextLinesLimiterHandler private constructor(
    private val mRules: List<Rule>,
    private val mMaxLines: Int
) {

    private class Rule(val textView: TextView, val minLines: Int, val maxLines: Int)

    /**
     * Sets the max lines of each text for their current width
     */
    fun applyRules() {
        /**
         * Lines left to share between this text and the ones after it. It may go negative when the
         * minimums add up to more than mMaxLines, and then each text falls back to its minLines.
         */
        var remainingLines = mMaxLines
        /**
         * Texts are served in the order they were added, so earlier texts get first claim on the
         * spare lines. For example, with 4 lines and rules (1..3) then (1..2), a first text
         * needing 5 lines gets min(3, 4 - 1) = 3, and the second gets min(2, 1) = 1.
         */
        mRules.forEachIndexed { index, rule ->
            val linesKeptForNext = mRules.drop(index + 1).sumOf { it.minLines }
            val allowedLines = minOf(rule.maxLines, remainingLines - linesKeptForNext).coerceAtLeast(rule.minLines)
            // An unknown width gives Int.MAX_VALUE, so the text takes every line it is allowed. A
            // gone or empty text counts 0 and is raised to minLines.
            val lines = neededLines(rule.textView).coerceIn(rule.minLines, maxOf(allowedLines, rule.minLines))
            // Kept at 1 or more, because lines is 0 when a rule has minLines 0 and its text is
            // gone or empty.
            rule.textView.maxLines = maxOf(lines, 1)
            rule.textView.minLines = rule.minLines
            rule.textView.ellipsize = TextUtils.TruncateAt.END
            remainingLines -= lines
        }
    }

    private fun neededLines(textView: TextView): Int {
        val text = textView.text
        if (textView.visibility == View.GONE || text.isNullOrEmpty()) {
            return 0
        }
        // Compound padding includes the compound drawables, so this is the width left for the text
        // itself.
        val width = textView.width - textView.compoundPaddingLeft - textView.compoundPaddingRight
        if (width <= 0) {
            return Int.MAX_VALUE
        }
        // Built with the view's paint, line spacing and font padding, so the count follows the
        // view's own text settings.
        return StaticLayout.Builder.obtain(text, 0, text.length, textView.paint, width)
            .setLineSpacing(textView.lineSpacingExtra, textView.lineSpacingMultiplier)
            .setIncludePad(textView.includeFontPadding)
            .build()
            .lineCount
    }

    /**
     * Builds the handler and applies it again when [setObservedView] is next about to be drawn, at its laid out width
     */
    class TextLinesLimiterBuilder {
        private var mObservedView: View? = null
        private val mRules = mutableListOf<Rule>()
        private var mMaxLines = Int.MAX_VALUE

        fun setObservedView(view: View): TextLinesLimiterBuilder {
            mObservedView = view
            return this
        }

        fun addRule(textView: TextView, minLines: Int, maxLines: Int): TextLinesLimiterBuilder {
            mRules.add(Rule(textView, minLines, maxLines))
            return this
        }

        /**
         * Sets the number of lines shared by the texts
         */
        fun setMaxLines(maxLines: Int): TextLinesLimiterBuilder {
            mMaxLines = maxLines
            return this
        }

        fun build(): TextLinesLimiterHandler {
            // Copied, so rules added to the builder later do not change this handler.
            val handler = TextLinesLimiterHandler(mRules.toList(), mMaxLines)
            val observedView = mObservedView
            // Applied now only when there is no view to wait for, or it already has its laid out
            // width. Otherwise the widths would be 0 and every text would get its full allowance.
            if (observedView == null || observedView.width > 0) {
                handler.applyRules()
            }
            // Runs once, at the next pre-draw of the view, after layout has given the texts their
            // widths.
            observedView?.doOnPreDraw { handler.applyRules() }
            return handler
        }
    }
}
