/*
 * Holds lookup tables that turn string keys from settings into Android haptic and vibration
 * constants, plus the list of named feedback events.
 */
package com.obvizo.v2.core.common.feedback.data

import android.os.VibrationEffect
import android.view.HapticFeedbackConstants

object FeedbackConstants {

    /**
     * Keys are compared with a haptic pattern string, and HapticExecutor checks this map first.
     */
    val hapticFeedbackMap = hashMapOf(
        "CONTEXT_CLICK" to HapticFeedbackConstants.CONTEXT_CLICK,
        "CLOCK_TICK" to HapticFeedbackConstants.CLOCK_TICK,
        "CONFIRM" to HapticFeedbackConstants.CONFIRM,
        "VIRTUAL_KEY" to HapticFeedbackConstants.VIRTUAL_KEY,
        "REJECT" to HapticFeedbackConstants.REJECT
    )

    /**
     * Used only when a key is absent from hapticFeedbackMap; the amplitude value is never read,
     * because a match just triggers a vibration.
     */
    val vibrationFeedbackMap = hashMapOf(
        "DEFAULT_AMPLITUDE" to VibrationEffect.DEFAULT_AMPLITUDE
    )

    /**
     * key is passed to Settings to look up each event's feedback target.
     */
    enum class FeedbackName(val key: String) {
        SLIDEPAGER("slidePager"),
        SWITCHTAB("switchTab"),
        CLICKCATEGORIES("clickCategories"),
        SELECTDROPDOWN("selectDropdown"),
        SELECTCHECKBOX("selectCheckbox"),
        SELECTTOGGLE("selectToggle"),
        PULLTOREFRESH("pullToRefresh"),
        ACTIONTOOLBAR("actionToolBar"),
        CONTROLPLAYER("controlPlayer"),
        ADDTOCART("addToCart"),
        POPUPSUCCESS("popupSuccess"),
        POPUPERROR("popupError"),
        FIELDWARNING("fieldWarning"),
        BANNERWARNING("bannerWarning")
    }
}
