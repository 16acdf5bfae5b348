/*
 * Looks up the Android pattern configured in Settings for a haptic key, then passes it to
 * HapticExecutor only when the pattern string is valid.
 */
package com.obvizo.v2.core.common.feedback.handlers

import android.view.View

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.core.common.feedback.executors.HapticExecutor
import com.obvizo.v2.data.Settings

object HapticHandler {

    fun performFeedback(hapticKey: String, view: View?) {
        val hapticFeedback = Settings.getGbsettingsImmersivefeedbacksHapticfeedbacks(hapticKey)

        if (Utils.isStringValid(hapticFeedback.hapticPatternAndroid))
            HapticExecutor.performHaptic(hapticFeedback.hapticPatternAndroid, view)
    }
}
