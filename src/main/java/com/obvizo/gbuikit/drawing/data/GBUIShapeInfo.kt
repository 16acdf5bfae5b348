/*
 * Flags for which of the four corners the shape applies to; all are on by default. The empty
 * companion lets extension functions be declared on the type itself.
 */
package com.obvizo.gbuikit.drawing.data

data class GBUIShapeInfo(
    val shapeOnTopLeft: Boolean = true,
    val shapeOnTopRight: Boolean = true,
    val shapeOnBottomLeft: Boolean = true,
    val shapeOnBottomRight: Boolean = true
) {

    companion object
}
