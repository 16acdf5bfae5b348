package com.obvizo.v2.core.common.utils.ui

import android.app.Activity
import com.obvizo.v2.R

/**
 * Transition animations between the screens
 */
object NavigationAnimationUtils {

    /**
     * Animates the opening of a screen from a list of the section [sectionId]: the new screen slides in from the
     * side while the list slides out
     */
    @JvmStatic
    fun overrideForwardAnimation(activity: Activity, sectionId: String?) {
        // Takes effect only when called right after the startActivity or finish that opens the
        // screen.
        activity.overridePendingTransition(
            R.anim.activity_forward_enter_lateral_animation,
            R.anim.activity_forward_exit_lateral_animation
        )
    }
}
