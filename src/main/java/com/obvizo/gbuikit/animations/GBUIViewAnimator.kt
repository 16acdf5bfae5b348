package com.obvizo.gbuikit.animations

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.BounceInterpolator

/**
 * Animations of a view, built with [init]:
 * `GBUIViewAnimator.init(view).bounce(from, to).duration(300).build().play()`.
 */
class GBUIViewAnimator private constructor(val animatorSet: AnimatorSet) {

    /**
     * Every call starts the same set, so the view's translation restarts from the first value.
     */
    fun play() {
        animatorSet.start()
    }

    /**
     * Made only by init. Each bounce call adds one more animation, and all of them run together.
     */
    class Builder internal constructor(private val view: View) {

        private val mAnimators = ArrayList<Animator>()
        private var mDuration = ANIMATION_DURATION

        /**
         * Moves the view horizontally from [fromX] to [toX] (translations in pixels), bouncing at the end.
         */
        fun bounce(fromX: Float, toX: Float): Builder {
            mAnimators.add(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, fromX, toX).apply {
                    interpolator = BounceInterpolator()
                }
            )
            return this
        }

        fun duration(duration: Long): Builder {
            mDuration = duration
            return this
        }

        /**
         * Creates the animator, playing every animation together.
         */
        fun build(): GBUIViewAnimator {
            val animatorSet = AnimatorSet()
            // With no animation added, the set plays nothing.
            animatorSet.playTogether(mAnimators)
            // Set on the set itself, this duration replaces the duration of every child animation.
            // It is 300 ms unless changed.
            animatorSet.duration = mDuration
            return GBUIViewAnimator(animatorSet)
        }
    }

    companion object {
        const val ANIMATION_DURATION = 300L

        @JvmStatic
        fun init(view: View): Builder = Builder(view)
    }
}
