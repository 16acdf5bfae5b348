package com.obvizo.v2.core.data.models

/**
 * The sizes, in pixels, of the window insets on each side.
 */
data class GBInsets(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0
)
