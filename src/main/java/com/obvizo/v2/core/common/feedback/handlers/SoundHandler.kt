/*
 * Receives sound feedback requests by sound key, with an optional view.
 */
package com.obvizo.v2.core.common.feedback.handlers

import android.view.View

object SoundHandler {

    fun performFeedback(soundKey: String, view: View?) {
    }
}
