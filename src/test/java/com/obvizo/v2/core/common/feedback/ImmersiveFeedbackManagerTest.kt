/*
 * Checks ImmersiveFeedbackManager against the view and vibrator shadows of Robolectric. feedbackOf
 * runs performFeedback on a new View and returns the last haptic constant that the view performed.
 * A view that was never touched gives the value for no feedback.
 */
package com.obvizo.v2.core.common.feedback

import android.content.Context
import android.os.Vibrator
import android.view.HapticFeedbackConstants
import android.view.View
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants.FeedbackName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImmersiveFeedbackManagerTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The vibrator's shadow records whether it vibrates and for how long.
     */
    private val vibrator = shadowOf(context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)

    private fun feedbackOf(name: FeedbackName): Int =
        View(context).also { ImmersiveFeedbackManager.performFeedback(name, it) }.let { shadowOf(it).lastHapticFeedbackPerformed() }

    @Test
    fun theTargetsOfTheSettingsGiveTheirHapticFeedbackUnlessTheUserTurnedItOff() {
        // The value an untouched view reports, which every target without a haptic constant must
        // match.
        val none = shadowOf(View(context)).lastHapticFeedbackPerformed()

        // a haptic feedback constant of the device
        assertEquals(HapticFeedbackConstants.CONTEXT_CLICK, feedbackOf(FeedbackName.ACTIONTOOLBAR))
        // a vibration
        assertEquals(none, feedbackOf(FeedbackName.FIELDWARNING))
        assertTrue(vibrator.isVibrating)
        assertEquals(50L, vibrator.milliseconds)
        // a target that the settings do not name gives none
        assertEquals(none, feedbackOf(FeedbackName.SLIDEPAGER))

        // The user switch is turned off for one check, then set on again in finally even if that
        // check fails.
        ImmersiveFeedbackManager.saveUserHapticEnabled(false)
        try {
            assertEquals(none, feedbackOf(FeedbackName.ACTIONTOOLBAR))
        } finally {
            ImmersiveFeedbackManager.saveUserHapticEnabled(true)
        }
    }
}
