package com.obvizo.gbuikit.utils

/**
 * Converts this size in dp to pixels. Apart from [getDpToPx] (dp: Int), whose JVM signature is the same.
 */
fun Int.getDpToPx(): Int = dpToPx
