package com.obvizo.gbuikit.utils

import android.util.Log

/**
 * Debug logging of the UI kit.
 */
object GBUILog {

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, message: String?, throwable: Throwable? = null) {
        // A null message is logged as an empty string.
        Log.d(tag, message ?: "", throwable)
    }
}
