/*
 * Holds four mutable paddings, 0 by default, printed by toString in left, top, right, bottom
 * order.
 */
package com.obvizo.v2.core.data.models

open class GBPadding(
    var paddingLeft: Int = 0,
    var paddingTop: Int = 0,
    var paddingRight: Int = 0,
    var paddingBottom: Int = 0
) {
    override fun toString(): String {
        return "left=$paddingLeft top=$paddingTop right=$paddingRight bottom=$paddingBottom"
    }
}
