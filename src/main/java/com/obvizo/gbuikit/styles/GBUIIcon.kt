package com.obvizo.gbuikit.styles

import android.graphics.drawable.Drawable

/**
 * An icon of the UI kit.
 *
 * @param drawable The image of the icon.
 * @param color The tint of the icon, null to keep the image colors.
 * @param size The width and height of the icon, in dp.
 */
data class GBUIIcon(
    val drawable: Drawable? = null,
    val color: GBUIColor? = null,
    val size: Int = DEFAULT_SIZE
) {

    companion object {
        /**
         * Width and height in dp of an icon built without a size.
         */
        const val DEFAULT_SIZE = 24
    }
}
