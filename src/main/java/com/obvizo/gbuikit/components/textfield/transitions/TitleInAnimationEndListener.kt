/*
 * Restores a title-in text field once its expand or contract animation ends. It asks the style to
 * refresh the hint. When returning to the original position, it resets the edit text padding to
 * the style's vPadding. It then copies the edit text's top and bottom padding onto the hint and
 * shows the cursor again. Only the end callback does work.
 */
package com.obvizo.gbuikit.components.textfield.transitions

import android.animation.Animator
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldV2TitleInStyle

/**
 * Animator listener used to restore the necessary elements of a [GBUITextFieldV2TitleInStyle]
 * after the expand / contract animation is finished.
 */
class TitleInAnimationEndListener internal constructor(
    private val style: GBUITextFieldV2TitleInStyle,
    private val toOriginalPos: Boolean,
    private val transition: GBUITextFieldTransitionV2
) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        style.requestHintUpdate()
        if (toOriginalPos) {
            transition.viewEditText.setPadding(0, style.vPadding, 0, style.vPadding)
        }

        // This runs after the optional reset, so the hint always copies the final edit text
        // padding.
        transition.statefulView.viewHint.setPadding(
            0,
            transition.viewEditText.paddingTop,
            0,
            transition.viewEditText.paddingBottom
        )

        transition.viewEditText.isCursorVisible = true
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
