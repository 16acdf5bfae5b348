package com.obvizo.gbuikit.styles

/**
 * The corner shape of a UI kit element.
 *
 * @param shapeType How the corners are drawn.
 * @param customRadius The corner radius in dp, used by [ShapeType.CUSTOM].
 */
data class GBUIShape(
    var shapeType: ShapeType = ShapeType.SHARP,
    var customRadius: Int = 0
) {

    /**
     * Copies both plain values, so the copy changes independently of [shape].
     */
    constructor(shape: GBUIShape) : this(shape.shapeType, shape.customRadius)

    enum class ShapeType {
        /** Square corners. */
        SHARP,
        /** Slightly rounded corners. */
        ROUNDED,
        /** Fully rounded ends. */
        ROUND,
        /** Corners of [customRadius]. */
        CUSTOM
    }
}
