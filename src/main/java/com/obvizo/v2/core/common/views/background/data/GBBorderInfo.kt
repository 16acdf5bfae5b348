/*
 * Mutable flags choosing which border sides to draw, all on by default.
 */
package com.obvizo.v2.core.common.views.background.data

data class GBBorderInfo(
    var drawLeft: Boolean = true,
    var drawTop: Boolean = true,
    var drawRight: Boolean = true,
    var drawBottom: Boolean = true
)
