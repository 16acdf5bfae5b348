/*
 * Keeps a text field's look in step with its state: one state subclass each for inactive, focus,
 * complete and disabled, each reading its own entry from the view's field style. applyState lays
 * that entry over the field style's base values and sends fonts, shape, background, border, shadow
 * and icons to the view style. It reshapes the field only when a font change moves it between one
 * line and several lines. It redraws only when the background, border or shadow changed.
 */
package com.obvizo.gbuikit.components.textfield.states

import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.states.GBUIStateV2
import com.obvizo.gbuikit.utils.GBUiUtils

abstract class GBUITextFieldStateV2(statefulView: GBUITextFieldV2) :
    GBUIStateV2<GBUITextFieldV2>(statefulView) {

    /**
     * Each subclass uses its constant's ordinal as its id, so reordering these constants changes
     * the state ids.
     */
    enum class States {
        INACTIVE,
        FOCUS,
        COMPLETE,
        DISABLED;

        companion object
    }

    class Inactive(statefulView: GBUITextFieldV2) :
        GBUITextFieldStateV2(statefulView) {

        override val id: Int
            get() = States.INACTIVE.ordinal

        override val stateStyle: GBUITextFieldStateStyle?
            get() {
                return statefulView.viewStyle?.fieldStyle?.inactiveState
            }
    }

    class Focus(statefulView: GBUITextFieldV2) :
        GBUITextFieldStateV2(statefulView) {

        override val id: Int
            get() = States.FOCUS.ordinal

        override val stateStyle: GBUITextFieldStateStyle?
            get() {
                return statefulView.viewStyle?.fieldStyle?.focusStyle
            }
    }

    class Complete(statefulView: GBUITextFieldV2) :
        GBUITextFieldStateV2(statefulView) {

        override val id: Int
            get() = States.COMPLETE.ordinal

        override val stateStyle: GBUITextFieldStateStyle?
            get() {
                return statefulView.viewStyle?.fieldStyle?.completeStyle
            }
    }

    class Disabled(statefulView: GBUITextFieldV2) :
        GBUITextFieldStateV2(statefulView) {

        override val id: Int
            get() = States.DISABLED.ordinal

        override val stateStyle: GBUITextFieldStateStyle?
            get() {
                return statefulView.viewStyle?.fieldStyle?.disableStyle
            }
    }

    /**
     * Null when the view has no viewStyle or the field style has no entry for this state;
     * applyState then changes nothing.
     */
    abstract val stateStyle: GBUITextFieldStateStyle?

    override fun applyState() {
        val viewStyle = statefulView.viewStyle
        val stateStyle = stateStyle

        if (viewStyle != null && stateStyle != null) {
            // Read before the fonts change so the old line count can be compared with the new one;
            // -1 is treated as no earlier layout.
            val previousLine = viewStyle.displayedLineCount

            // Each property falls back to the field style's base value when the state style leaves
            // it null.
            val fontChanged =
                viewStyle.updateFont(stateStyle.font ?: viewStyle.fieldStyle.font)

            val titleFontChanged =
                viewStyle.updateTitleFont(stateStyle.titleFont ?: viewStyle.fieldStyle.titleFont)
                    .let {
                        // The title font counts as changed whenever the update returns a non-null
                        // result.
                        it != null
                    }

            // The helper font result is ignored, so it never causes a relayout.
            viewStyle.updateHelperFont(stateStyle.helperFont ?: viewStyle.fieldStyle.helperFont)

            if (fontChanged || titleFontChanged) {
                viewStyle.onFieldDimensionUpdate()
                // Never below minLines; with minLines 1 and text that wraps into 3 lines this
                // gives 3.
                val numberOfLines = kotlin.math.max(
                    viewStyle.minLines,
                    GBUiUtils.getNumberOfLines(
                        statefulView.viewEditText,
                        statefulView.text,
                        statefulView.viewEditText.font
                    )
                )

                // Reshape only when switching between single-line and multi-line (or on first layout)
                if (previousLine == -1
                    || previousLine <= 1 && numberOfLines > 1
                    || previousLine > 1 && numberOfLines <= 1
                ) {
                    // For example, 1 line growing to 3 reshapes the field, but 2 growing to 3 does
                    // not.
                    viewStyle.updateFieldShape(viewStyle.fieldStyle.fieldShape, numberOfLines)

                }
            }

            val backgroundStyleChanged = viewStyle.updateBackgroundStyle(
                stateStyle.backgroundStyle ?: viewStyle.fieldStyle.backgroundStyle
            )
            val borderStyleChanged =
                viewStyle.updateBorderStyle(stateStyle.borderStyle ?: viewStyle.fieldStyle.borderStyle)
            // The shadow follows the shape actually applied, or the configured field shape when
            // none has been applied yet.
            val shadowChanged = viewStyle.updateShadow(stateStyle.shadow ?: viewStyle.fieldStyle.shadow, viewStyle.appliedShape ?: viewStyle.fieldStyle.fieldShape)
            viewStyle.updateLeftIcon(stateStyle.leftIcon ?: viewStyle.fieldStyle.iconLeft)
            viewStyle.updateRightIcon(stateStyle.rightIcon ?: viewStyle.fieldStyle.iconRight)
            // Icon updates alone do not trigger a redraw here.
            if (backgroundStyleChanged || borderStyleChanged || shadowChanged) {
                statefulView.invalidate()
            }
        }
    }
}
