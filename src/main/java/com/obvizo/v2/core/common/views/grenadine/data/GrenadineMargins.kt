package com.obvizo.v2.core.common.views.grenadine.data

/**
 * Margins (or paddings) of a grenadine cell, in pixels.
 */
data class GrenadineMargins(var left: Int, var top: Int, var right: Int, var bottom: Int) {

    /**
     * The same value on the four sides.
     */
    constructor(all: Int) : this(all, all, all, all)
}
