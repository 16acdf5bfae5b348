/*
 * Declares the pause, reset-progress and restart controls of an animated view.
 */
package com.obvizo.v2.core.common.animations

class AnimatedViewsUtils {
    interface GBAnimatedView {
        fun pauseGBAnimation()
        fun resetProgressGBAnimation()
        fun restartGBAnimation()
    }

}
