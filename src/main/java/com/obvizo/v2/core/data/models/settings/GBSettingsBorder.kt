/*
 * Reads a border from a settings JSON node; a null node, or keys the node lacks, leave a
 * transparent color and a size of 0.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * A border: its color and its width in dp.
 */
class GBSettingsBorder(jsonNode: JsonNode?) {

    private val JSON_COLOR = "color"
    private val JSON_SIZE = "size"

    var color: Int = Color.TRANSPARENT
    var size: Int = 0

    init {
        jsonNode?.let {
            color = Settings.getColor(jsonNode, JSON_COLOR, Color.TRANSPARENT)
            size = Settings.getInt(jsonNode, JSON_SIZE, 0)
        }
    }

    constructor() : this(null)
}
