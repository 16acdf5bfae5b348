/*
 * Receives motion feedback requests by motion key, with an optional view.
 */
package com.obvizo.v2.core.common.feedback.handlers

import android.view.View

object MotionHandler {

    fun performFeedback(motionKey: String, view: View?) {
    }
}
