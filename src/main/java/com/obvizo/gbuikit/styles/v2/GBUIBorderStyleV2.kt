package com.obvizo.gbuikit.styles.v2

import android.graphics.Color

import com.obvizo.gbuikit.styles.GBUIColor

/**
 * The border of a UI kit element.
 *
 * @param size The border width, in dp.
 */
data class GBUIBorderStyleV2(
    var color: GBUIColor = GBUIColor(Color.TRANSPARENT),
    var size: Int = 0
) {

    /**
     * Also copies the color, so the two borders share no GBUIColor.
     */
    constructor(borderStyle: GBUIBorderStyleV2) : this(GBUIColor(borderStyle.color), borderStyle.size)
}
