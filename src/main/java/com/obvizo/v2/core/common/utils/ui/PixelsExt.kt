package com.obvizo.v2.core.common.utils.ui

/**
 * Converts the value from dps to pixels.
 */
fun Int.getPx(): Int = UiUtils.convertDpToPixel(this.toFloat())

/**
 * Converts the value from dps to pixels.
 */
fun Float.getPx(): Int = UiUtils.convertDpToPixel(this)

/**
 * Converts the value from pixels to dps.
 */
fun Int.getDp(): Int = UiUtils.convertPixelsToDp(this).toInt()

/**
 * Converts the value from pixels to dps.
 */
fun Float.getDp(): Float = UiUtils.convertPixelsToDp(this)

