/*
 * A LottieAnimationView that logs load failures and implements the shared pause, restart and reset
 * animation controls.
 */
package com.obvizo.v2.gblottiemodule.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.obvizo.v2.core.common.animations.AnimatedViewsUtils.GBAnimatedView
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG

@SuppressLint("ViewConstructor")
class GBLottieAnimatedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LottieAnimationView(context, attrs), GBAnimatedView {

    init {
        this.setFailureListener {
            GBLog.e(TAG, "Lottie failed to load", it)
        }
    }

    override fun pauseGBAnimation() = pauseAnimation()
    override fun restartGBAnimation() {
        // Rewinding to zero first makes restart play from the start rather than resume where a
        // pause stopped.
        progress = 0f
        playAnimation()
    }

    override fun resetProgressGBAnimation() {
        progress = 0f
    }
}
