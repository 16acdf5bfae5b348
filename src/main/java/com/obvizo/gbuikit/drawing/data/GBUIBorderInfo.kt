/*
 * Flags for which of the four sides get a border; all four are drawn by default.
 */
package com.obvizo.gbuikit.drawing.data

data class GBUIBorderInfo(
    val drawLeft: Boolean = true,
    val drawTop: Boolean = true,
    val drawRight: Boolean = true,
    val drawBottom: Boolean = true
)
