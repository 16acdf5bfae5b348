package com.obvizo.v2.core.common.utils.ui

import android.graphics.Bitmap

/**
 * Perform a blur with any value, using the native one from 0 to 25
 * and stacking the rendering for value over 25.
 * If value is negative, return the current bitmap without modification.
 */
@JvmOverloads
fun Bitmap.blur(blurFactor: Int = 8): Bitmap {
    return when {
        blurFactor < 0 -> { this }
        blurFactor <= 25 -> {
            BlurBuilder.blur(this, blurFactor)
        }
        else -> {
            var bitmap = this
            var remaining = blurFactor
            // For 60 this runs two passes at 25, then one at 10. For 50 it runs two passes and no
            // extra pass.
            for (i in 0 until blurFactor/25) {
                bitmap = BlurBuilder.blur(bitmap, 25)
                remaining -= 25
            }
            if (remaining > 0){
                bitmap = BlurBuilder.blur(bitmap, remaining)
            }
            bitmap
        }
    }
}
