/*
 * Pairs a spacing size in pixels with the orientation it applies to.
 */
package com.obvizo.v2.core.common.views.cells.universal

data class UniversalSpacingInfo(val valuePx: Int, val orientation: UniversalSpacingOrientation)
