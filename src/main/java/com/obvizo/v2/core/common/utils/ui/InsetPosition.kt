/*
 * The four sides an inset position can name: top, bottom, left, right.
 */
package com.obvizo.v2.core.common.utils.ui

enum class InsetPosition {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT
}
