/*
 * Maps AndroidX Insets edge by edge into a GBInsets.
 */
package com.obvizo.v2.core.data.models

import androidx.core.graphics.Insets

fun Insets.toGBInsets() : GBInsets {
    return GBInsets(top = top, left = left, right = right, bottom =  bottom)
}
