/*
 * Mutable four-side integer margins with a text dump and checks for which sides are set.
 */
package com.obvizo.v2.core.data.models

open class GBMargin(var marginLeft: Int = 0,
               var marginTop: Int = 0, 
               var marginRight : Int = 0,
               var marginBottom : Int = 0) {
    override fun toString(): String {
        return "left=$marginLeft top=$marginTop right=$marginRight bottom=$marginBottom"
    }

    /**
     * Needs both left and right above zero; one side alone gives false.
     */
    fun hasHorizontalMargins(): Boolean {
        return this.marginLeft > 0 && this.marginRight > 0
    }
    fun hasTopMargin(): Boolean {
        return this.marginTop > 0
    }
}
