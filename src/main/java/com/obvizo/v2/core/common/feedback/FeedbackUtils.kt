package com.obvizo.v2.core.common.feedback

object FeedbackUtils {

    // True when the slide crosses the halfway mark in either direction
    fun getSlideThresholdResult(lastPercentage: Float, newPercentage: Float): Boolean {
        // Both values must be above zero, so a slide starting or ending at 0 never counts.
        // Example: 0.4 to 0.6 gives true, 0 to 0.6 gives false.
        return if (newPercentage > 0 && lastPercentage > 0)
            ((lastPercentage < 0.5 && newPercentage >= 0.5) || (lastPercentage >= 0.5 && newPercentage < 0.5))
        else
            false
    }
}
