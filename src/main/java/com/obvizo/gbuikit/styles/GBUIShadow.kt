package com.obvizo.gbuikit.styles

import android.graphics.Color

/**
 * A shadow drawn around (external) or inside (internal) a UI kit element.
 *
 * @param blur The blur radius, in dp.
 * @param offset The shadow offset, in dp.
 */
data class GBUIShadow(
    var enabled: Boolean = false,
    var position: ShadowPosition = ShadowPosition.EXTERNAL,
    var type: ShadowLevels = ShadowLevels.CUSTOM,
    var color: GBUIColor = GBUIColor(Color.BLACK),
    var opacity: Float = 1f,
    var blur: Float = 0f,
    var offset: Offset? = Offset()
) {

    /**
     * Offset along x and y, in dp; [offset] is nullable, so readers have to handle a shadow with
     * none.
     */
    data class Offset(
        var x: Float = 0f,
        var y: Float = 0f
    )

    enum class ShadowPosition {
        EXTERNAL,
        INTERNAL
    }

    /**
     * Shadow presets; [CUSTOM] uses the values given with the shadow.
     */
    enum class ShadowLevels {
        LEVEL1,
        LEVEL2,
        LEVEL3,
        CUSTOM
    }
}
