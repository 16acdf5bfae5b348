package com.obvizo.gbuikit.utils

import android.os.Build

/**
 * isStringNonNull also rejects the text "null" in any letter case, such as "NULL"; isStringValid
 * accepts it.
 */
object Utils {

    /**
     * True when the string holds at least one character.
     */
    @JvmStatic
    fun isStringValid(string: String?): Boolean = !string.isNullOrEmpty()

    /**
     * True when the string holds at least one character and is not the text "null".
     */
    @JvmStatic
    fun isStringNonNull(string: String?): Boolean = isStringValid(string) && !string.equals("null", ignoreCase = true)

    /**
     * True when the device runs Android 9 (API 28) or later.
     */
    @JvmStatic
    fun hasPie_API28(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}
