/*
 * Sends a spoken announcement to a screen reader: the accessibility manager is checked first, then
 * an announcement event carrying the activity's class name, package name and text is sent.
 */
package com.obvizo.v2.core.common.utils

import android.app.Activity
import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/**
 * Helpers of the accessibility services (screen readers)
 */
object AccessibilityUtils {

    /**
     * Makes the screen reader, when one is on, read [text]
     */
    @JvmStatic
    fun announceAccessibilityEvent(activity: Activity, text: String?) {
        val accessibilityManager = activity.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Returns without sending when no accessibility service is on or the text fails
        // Utils.isStringValid, so such text is not announced.
        if (!accessibilityManager.isEnabled || !Utils.isStringValid(text)) {
            return
        }
        val event = AccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT).apply {
            className = activity.javaClass.name
            packageName = activity.packageName
            this.text.add(text)
        }
        accessibilityManager.sendAccessibilityEvent(event)
    }
}
