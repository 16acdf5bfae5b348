/*
 * Lists the three layouts a spacing value can describe.
 */
package com.obvizo.v2.core.common.views.cells.universal

enum class UniversalSpacingOrientation {
    VERTICAL, HORIZONTAL, GRID
}
