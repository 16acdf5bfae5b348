/*
 * Reads the four margins of an element from a settings JSON node, each side through
 * Settings.getDimension with its own key and the convertDpToPx flag; a null node leaves all four
 * at 0.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * The margins of an element, in pixels (converted from the dp of the settings unless told otherwise).
 */
class GBSettingsMargin(jsonNode: JsonNode? = null, convertDpToPx: Boolean = true) {

    private var mMarginLeft = 0
    private var mMarginTop = 0
    private var mMarginRight = 0
    private var mMarginBottom = 0

    init {
        jsonNode?.let {
            mMarginLeft = Settings.getDimension(jsonNode, "left", 0, convertDpToPx)
            mMarginTop = Settings.getDimension(jsonNode, "top", 0, convertDpToPx)
            mMarginRight = Settings.getDimension(jsonNode, "right", 0, convertDpToPx)
            mMarginBottom = Settings.getDimension(jsonNode, "bottom", 0, convertDpToPx)
        }
    }

    /**
     * The margins have no setters, so they stay as the constructor read them.
     */
    fun getMarginLeft(): Int = mMarginLeft

    fun getMarginTop(): Int = mMarginTop

    fun getMarginRight(): Int = mMarginRight

    fun getMarginBottom(): Int = mMarginBottom
}
