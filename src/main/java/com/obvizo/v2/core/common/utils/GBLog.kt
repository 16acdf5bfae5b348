package com.obvizo.v2.core.common.utils

import android.util.Log

/**
 * Logs of the application, written through [android.util.Log]
 */
object GBLog {

    /** Maximum length of a log entry accepted by logcat */
    private const val MAX_LOG_LENGTH = 4000

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, message: String?, throwable: Throwable? = null) {
        // A null message is logged as an empty string.
        Log.v(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.d(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.i(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.w(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.e(tag, message.orEmpty(), throwable)
    }

    /**
     * Logs a text longer than a logcat entry, cut in several debug entries
     */
    @JvmStatic
    fun bigString(tag: String?, text: CharSequence) {
        // The text is cut by characters, so a surrogate pair can be split across two entries.
        var start = 0
        while (start < text.length) {
            // Example: 9000 characters give entries of 4000, 4000 and 1000; an empty text logs
            // nothing.
            val end = minOf(start + MAX_LOG_LENGTH, text.length)
            Log.d(tag, text.subSequence(start, end).toString())
            start = end
        }
    }
}
