/*
 * Plays a pattern key as a view haptic when hapticFeedbackMap contains it, or else as a device
 * vibration when vibrationFeedbackMap does; unknown keys do nothing.
 */
package com.obvizo.v2.core.common.feedback.executors

import android.view.View

import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.Utils

object HapticExecutor {

    fun performHaptic(hapticKey: String, view: View?) {
        val hapticFeedbackConstant = FeedbackConstants.hapticFeedbackMap[hapticKey]
        if (hapticFeedbackConstant != null) {
            // A null view gives no feedback, and the return still skips the vibration fallback.
            view?.performHapticFeedback(hapticFeedbackConstant)
            return
        }

        val vibration = FeedbackConstants.vibrationFeedbackMap[hapticKey]
        if (vibration != null) Utils.doVibration()
    }
}
