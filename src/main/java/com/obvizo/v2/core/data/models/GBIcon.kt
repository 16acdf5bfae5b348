package com.obvizo.v2.core.data.models

/**
 * An icon of the settings icon set, drawn in a color.
 *
 * @param key The name of the icon in the icon set (e.g. "location").
 * @param color The color the icon is tinted with.
 */
data class GBIcon(val key: String, val color: Int)
