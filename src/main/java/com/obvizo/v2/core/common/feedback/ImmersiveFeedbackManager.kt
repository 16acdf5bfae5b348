/*
 * Routes a named UI feedback event to haptic, sound and motion handlers. Each channel is gated by
 * a module flag and by the event's own target, which Settings supplies through the event key.
 * Haptics also need the user's choice, which is held in memory and persisted in shared
 * preferences.
 */
package com.obvizo.v2.core.common.feedback

import android.view.View

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants.FeedbackName
import com.obvizo.v2.core.common.feedback.handlers.HapticHandler
import com.obvizo.v2.core.common.feedback.handlers.MotionHandler
import com.obvizo.v2.core.common.feedback.handlers.SoundHandler
import com.obvizo.v2.data.Settings

object ImmersiveFeedbackManager {

    /**
     * Read from Settings once, when the object is first initialised, so later changes to the
     * setting are not picked up.
     */
    val hapticEnabled = Settings.getGbsettingsImmersivefeedbacksHapticenabled()
    private var soundEnabled = false
    private var motionEnabled = false
    /**
     * Starts as true and is then replaced in init with the stored preference; outside this object
     * it changes only through saveUserHapticEnabled.
     */
    var userHapticEnabled = true
        private set

    init {
        userHapticEnabled = getSavedUserHapticEnabled()
    }

    fun performFeedback(feedbackName: FeedbackName, view: View?) {
        val feedbackTarget = Settings.getGbsettingsImmersivefeedbacksTargets(feedbackName.key)

        // Haptics play only when all three agree: the global setting, this event's target flag and
        // the user's choice.
        if (hapticEnabled && feedbackTarget.hapticEnabled && userHapticEnabled)
            HapticHandler.performFeedback(feedbackTarget.hapticKey, view)
        if (soundEnabled && feedbackTarget.soundEnabled) SoundHandler.performFeedback(
            feedbackTarget.soundKey,
            view
        )
        if (motionEnabled && feedbackTarget.motionEnabled) MotionHandler.performFeedback(
            feedbackTarget.motionKey,
            view
        )
    }

    private fun getSavedUserHapticEnabled(): Boolean {
        // Defaults to true when the preference has never been saved.
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0)
                .getBoolean("haptic_touch_enabled", true)
    }

    /**
     * The memory flag is set first, so performFeedback sees the new value at once even though
     * apply writes the preference asynchronously.
     */
    fun saveUserHapticEnabled(enabled: Boolean) {
        this.userHapticEnabled = enabled
        val sharedPreferencesStat = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0)
        val editor = sharedPreferencesStat.edit()
        editor.putBoolean("haptic_touch_enabled", enabled)
        editor.apply()
    }
}
