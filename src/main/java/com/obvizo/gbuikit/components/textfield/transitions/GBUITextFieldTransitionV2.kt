/*
 * Moves a text field's inline title between a resting spot inside the field and a raised spot
 * above the typed text as the field changes among inactive, focus and complete states. Each nested
 * transition picks its fonts from the field style's per-state entries, falling back to the common
 * field fonts and then to a default GBUIFont. Transitions out of inactive animate the title
 * upward, transitions into inactive animate it back down, and swaps between focus and complete set
 * the raised position at once. All of them write titleInTranslationY on the shared style and the
 * edit text's top padding, then invalidate the view so the title is redrawn.
 */
package com.obvizo.gbuikit.components.textfield.transitions

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View

import com.obvizo.gbuikit.GBUIKit
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldStateV2
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldV2TitleInStyle
import com.obvizo.gbuikit.states.GBUIStateTransition
import com.obvizo.gbuikit.styles.GBUIFont

/**
 * Base for the title transitions, holding the edit text and the raised-title margin, both read
 * once when the transition is constructed.
 */
abstract class GBUITextFieldTransitionV2(
        statefulView: GBUITextFieldV2
) : GBUIStateTransition<GBUITextFieldV2>(statefulView) {

    internal val viewEditText = statefulView.viewEditText
    /**
     * Gap in pixels between the raised title and the text below it, read from app resources at
     * construction, so the GBUIKit app context must already be available when any transition is
     * created.
     */
    protected val titleInBottomMargin = GBUIKit.getAppContext().resources.getDimensionPixelSize(R.dimen.gb_tf_common_vertical_margin)

    /**
     * Re-read on every access; viewStyle must be a GBUITextFieldV2TitleInStyle or null, because
     * any other non-null type makes this cast throw.
     */
    internal val style: GBUITextFieldV2TitleInStyle?
        get() = statefulView.viewStyle as GBUITextFieldV2TitleInStyle?

    protected fun animateTitleIn(
        toOriginalPos: Boolean,
        sourceTitleFont: GBUIFont,
        targetTitleFont: GBUIFont,
        targetFont: GBUIFont
    ) {
        
        // A custom-getter property cannot be smart cast, so the local copy lets the null check
        // hold, and the listeners below all use this same style object.
        val style = this.style
        
        // With no title style nothing runs: no animation starts and the hint keeps its visibility.
        if (style != null) {
            // Updating the dimension according to font size change
            val dimension = style.calculateFieldDimension(targetFont, targetTitleFont)
            // Calculating the real translation distance
            var titleInTranslationYEnd = -((if (style.displayedLineCount <= 1) {
                // Vertically centered
                (dimension.fieldHeight - dimension.titleInHeight) / 2f
            } else {
                // Top placement under padding
                (style.vPadding + dimension.titleInHeight + titleInBottomMargin).toFloat()
            }) - style.vPadding)

            // A raise always starts from the resting offset 0, not from whatever offset the style
            // currently holds.
            var titleInTranslationYStart = 0f
            var editTextPaddingChange: ValueAnimator? = null

            // A lower starts from the offset stored on the style and ends at 0, and leaves the
            // padding animator null, so top padding is not animated in this direction.
            if (toOriginalPos) {
                titleInTranslationYStart = style.titleInTranslationY
                titleInTranslationYEnd = 0f
            } else {
                // Updating the paddings according to the title in height
                editTextPaddingChange = ValueAnimator.ofInt(
                    0,
                    dimension.titleInHeight + titleInBottomMargin
                )
                // Each frame sets top padding to vPadding plus the animated extra, e.g. 16 growing
                // to 16 + 40 + 8 = 64; left and right are forced to 0 and bottom stays at
                // vPadding.
                editTextPaddingChange.addUpdateListener {
                    viewEditText.setPadding(
                        0,
                        style.vPadding + it.animatedValue as Int,
                        0,
                        style.vPadding
                    )
                }
            }

            // The hint is hidden at the start of every animated transition, raising or lowering.
            statefulView.viewHint.visibility = View.INVISIBLE

            // Updating title in translation settings
            val titleInMove = AnimatorSet()

            val titleInTranslation =
                ValueAnimator.ofFloat(titleInTranslationYStart, titleInTranslationYEnd)
            // The title is drawn from the style's offset rather than being a child view, so every
            // frame must invalidate the field to repaint it.
            titleInTranslation.addUpdateListener {
                style.titleInTranslationY = it.animatedValue as Float
                statefulView.invalidate()
            }

            val titleInfontSize =
                ValueAnimator.ofFloat(sourceTitleFont.size, targetTitleFont.size)
            // The size is interpolated from the source font's size to the target font's size while
            // the target font supplies everything else.
            titleInfontSize.addUpdateListener {
                style.updateTitleIn(targetTitleFont, it.animatedValue as Float)
            }
            // Size and offset run together, so the title shrinks or grows while it moves.
            titleInMove.play(titleInfontSize)
                .with(titleInTranslation)

            // The outer set groups the title moves with the optional padding change so they share
            // one duration, one start and one end listener.
            val resetTitleInChanges = AnimatorSet()

            val titleInfontAnimation = resetTitleInChanges.play(titleInMove)
            if (editTextPaddingChange != null) {  // Do not apply for backward transition
                titleInfontAnimation.with(editTextPaddingChange)
            }
            // The listener is attached before start so it is registered for this run's end; it
            // receives the style, the direction and this transition.
            resetTitleInChanges.addListener(TitleInAnimationEndListener(style, toOriginalPos, this))
            // A duration set on an AnimatorSet overrides its children's durations, so every
            // animator above runs for ANIMATION_DURATION.
            resetTitleInChanges.duration = GBUIViewAnimator.ANIMATION_DURATION
            resetTitleInChanges.start()
        }
    }

    /**
     * Inactive to focus state transition
     */
    class InactiveToFocus(statefulView: GBUITextFieldV2) : GBUITextFieldTransitionV2(statefulView) {
        /**
         * State ids are enum ordinals, so reordering GBUITextFieldStateV2.States changes which
         * transition matches which states.
         */
        override fun getStartingStateId(): Int = GBUITextFieldStateV2.States.INACTIVE.ordinal
        override fun getTargetStateId(): Int = GBUITextFieldStateV2.States.FOCUS.ordinal

        override fun applyTransition() {
            // Each font resolves in order: the state's own font, then the shared field font, then
            // a default GBUIFont, so a null style still yields fonts but animateTitleIn then does
            // nothing.
            val sourceTitleInFont = style?.fieldStyle?.inactiveState?.titleFont ?:
                                    style?.fieldStyle?.titleFont                ?: GBUIFont()
            val targetTitleInFont = style?.fieldStyle?.focusStyle?.titleFont    ?:
                                    style?.fieldStyle?.titleFont                ?: GBUIFont()
            val targetFont = style?.fieldStyle?.focusStyle?.font                ?:
                             style?.fieldStyle?.font                            ?: GBUIFont()
            // false raises the title, animating both its offset and the edit text's top padding.
            animateTitleIn(false, sourceTitleInFont, targetTitleInFont, targetFont)
        }
    }

    /**
     * Focus to inactive state transition
     */
    class FocusToInactive(statefulView: GBUITextFieldV2) : GBUITextFieldTransitionV2(statefulView) {
        override fun getStartingStateId(): Int = GBUITextFieldStateV2.States.FOCUS.ordinal
        override fun getTargetStateId(): Int = GBUITextFieldStateV2.States.INACTIVE.ordinal

        override fun applyTransition() {
            val sourceTitleInFont = style?.fieldStyle?.focusStyle?.titleFont    ?:
                                    style?.fieldStyle?.titleFont                ?: GBUIFont()
            val targetTitleInFont = style?.fieldStyle?.inactiveState?.titleFont ?:
                                    style?.fieldStyle?.titleFont                ?: GBUIFont()
            val targetFont = style?.fieldStyle?.inactiveState?.font             ?:
                             style?.fieldStyle?.font                            ?: GBUIFont()
            // true lowers the title back to offset 0, shrinking or growing it to the inactive
            // title font.
            animateTitleIn(true,  sourceTitleInFont, targetTitleInFont, targetFont)
        }
    }

    /**
     * Complete to inactive state transition
     */
    class CompleteToInactive(statefulView: GBUITextFieldV2) :
        GBUITextFieldTransitionV2(statefulView) {
        override fun getStartingStateId(): Int = GBUITextFieldStateV2.States.COMPLETE.ordinal
        override fun getTargetStateId(): Int = GBUITextFieldStateV2.States.INACTIVE.ordinal

        override fun applyTransition() {
            val sourceTitleInFont = style?.fieldStyle?.completeStyle?.titleFont ?:
                                    style?.fieldStyle?.titleFont                ?: GBUIFont()
            val targetTitleInFont = style?.fieldStyle?.inactiveState?.titleFont ?:
                                    style?.fieldStyle?.titleFont                ?: GBUIFont()
            val targetFont = style?.fieldStyle?.inactiveState?.font             ?:
                             style?.fieldStyle?.font                            ?: GBUIFont()
            // Lowers from complete exactly as from focus, differing only in the source title font.
            animateTitleIn(true, sourceTitleInFont, targetTitleInFont, targetFont)
        }
    }

    /**
     * Inactive to complete state transition
     */
    class InactiveToComplete(statefulView: GBUITextFieldV2) :
        GBUITextFieldTransitionV2(statefulView) {
        override fun getStartingStateId(): Int = GBUITextFieldStateV2.States.INACTIVE.ordinal
        override fun getTargetStateId(): Int = GBUITextFieldStateV2.States.COMPLETE.ordinal

        override fun applyTransition() {
            val sourceTitleInFont = style?.fieldStyle?.inactiveState?.titleFont ?:
                                    style?.fieldStyle?.titleFont                ?: GBUIFont()
            val targetTitleInFont = style?.fieldStyle?.completeStyle?.titleFont ?:
                                    style?.fieldStyle?.titleFont                ?: GBUIFont()
            val targetFont = style?.fieldStyle?.completeStyle?.font             ?:
                             style?.fieldStyle?.font                            ?: GBUIFont()
            // Raises with animation, like entering focus, but sizes the title and text with the
            // complete-state fonts.
            animateTitleIn(false, sourceTitleInFont, targetTitleInFont, targetFont)
        }
    }

    /**
     * Focus to complete state transition
     */
    class FocusToComplete(statefulView: GBUITextFieldV2) :
        GBUITextFieldTransitionV2(statefulView) {
        override fun getStartingStateId(): Int = GBUITextFieldStateV2.States.FOCUS.ordinal
        override fun getTargetStateId(): Int = GBUITextFieldStateV2.States.COMPLETE.ordinal

        override fun applyTransition() {
            // No source font is resolved because the title is already raised and this swap applies
            // the final values without animating.
            val targetTitleInFont = style?.fieldStyle?.completeStyle?.titleFont ?:
                                    style?.fieldStyle?.titleFont                ?: GBUIFont()
            val targetFont = style?.fieldStyle?.completeStyle?.font             ?:
                             style?.fieldStyle?.font                            ?: GBUIFont()

            style?.let { style ->
                style.updateTitleIn(targetTitleInFont)  // For dimension update

                // updateTitleIn runs first because the measured title height depends on the newly
                // applied title font.
                val dimension = style.calculateFieldDimension(targetFont, targetTitleInFont) // Calculating title in real height

                // Calculating title in translation
                val translationY = if (style.displayedLineCount <= 1) {
                    // Vertically centered
                    (dimension.fieldHeight - dimension.titleInHeight) / 2f
                } else {
                    // Top placement under padding
                    (style.vPadding + dimension.titleInHeight + titleInBottomMargin).toFloat()
                }

                // Updating rest of the view
                viewEditText.setPadding(
                    0,
                    style.vPadding + dimension.titleInHeight + titleInBottomMargin,
                    0,
                    style.vPadding
                )

                // The same formula as the animated raise's end value, so the title lands where an
                // animated transition into this state would have left it.
                style.titleInTranslationY = -(translationY - style.vPadding)
                statefulView.invalidate()
            }

        }
    }

    /**
     * Complete to focus state transition
     */
    class CompleteToFocus(statefulView: GBUITextFieldV2) :
        GBUITextFieldTransitionV2(statefulView) {
        override fun getStartingStateId(): Int = GBUITextFieldStateV2.States.COMPLETE.ordinal
        override fun getTargetStateId(): Int = GBUITextFieldStateV2.States.FOCUS.ordinal

        override fun applyTransition() {
            val targetTitleInFont = style?.fieldStyle?.focusStyle?.titleFont    ?:
                                    style?.fieldStyle?.titleFont                ?: GBUIFont()
            val targetFont = style?.fieldStyle?.focusStyle?.font                ?:
                             style?.fieldStyle?.font                            ?: GBUIFont()

            // Mirrors FocusToComplete with the focus fonts, and additionally turns the cursor back
            // on for editing.
            style?.let { style ->
                viewEditText.isCursorVisible = true

                // As in the reverse swap, the title font is applied before measuring so the
                // computed height matches it.
                style.updateTitleIn(targetTitleInFont)  // For dimension update

                val dimension = style.calculateFieldDimension(targetFont, targetTitleInFont) // Calculating title in real height

                // Calculating title in translation
                val translationY = if (style.displayedLineCount <= 1) {
                    // Vertically centered
                    (dimension.fieldHeight - dimension.titleInHeight) / 2f
                } else {
                    // Top placement under padding
                    (style.vPadding + dimension.titleInHeight + titleInBottomMargin).toFloat()
                }

                // Updating rest of the view
                viewEditText.setPadding(
                    0,
                    style.vPadding + dimension.titleInHeight + titleInBottomMargin,
                    0,
                    style.vPadding
                )

                // Set directly rather than animated; the invalidate that follows repaints the
                // title at its new offset in one step.
                style.titleInTranslationY = -(translationY - style.vPadding)
                statefulView.invalidate()
            }
        }
    }

}
