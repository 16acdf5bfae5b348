/*
 * Holds four per-corner flags for a background shape, all true by default, with a preset that
 * turns every corner off.
 */
package com.obvizo.v2.core.common.views.background.data

data class GBBackgroundShapeInfo(
    val shapeOnTopLeft: Boolean = true,
    val shapeOnTopRight: Boolean = true,
    val shapeOnBottomLeft: Boolean = true,
    val shapeOnBottomRight: Boolean = true,
) {

    companion object {

        /**
         * A computed getter, so each read builds a new instance with all four flags false.
         */
        val asNoShape: GBBackgroundShapeInfo
            get() {
                return GBBackgroundShapeInfo(
                    shapeOnTopLeft = false,
                    shapeOnTopRight = false,
                    shapeOnBottomLeft = false,
                    shapeOnBottomRight = false,
                )
            }
    }
}
