package com.obvizo.v2.core.common.utils.ui

/**
 * Converts [dp] density independent pixels to pixels.
 */
fun getPx(dp: Int): Int = UiUtils.convertDpToPixel(dp.toFloat())

/**
 * Converts [px] pixels to density independent pixels.
 */
fun getDp(px: Int): Int = UiUtils.convertPixelsToDp(px).toInt()
