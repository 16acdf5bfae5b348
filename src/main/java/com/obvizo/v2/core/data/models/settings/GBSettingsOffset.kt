/*
 * Holds an x and y offset read from the keys "x" and "y" of a JSON node, with 0 as the default
 * given to Settings.getInt and kept when the node is null; the copy constructor copies both
 * values.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * A horizontal and vertical offset, in dp.
 */
class GBSettingsOffset(jsonNode: JsonNode?) {

    private val JSON_X = "x"
    private val JSON_Y = "y"

    var x: Int = 0
    var y: Int = 0

    init {
        jsonNode?.let {
            x = Settings.getInt(jsonNode, JSON_X, 0)
            y = Settings.getInt(jsonNode, JSON_Y, 0)
        }
    }

    constructor() : this(null)

    constructor(offset: GBSettingsOffset) : this(null) {
        x = offset.x
        y = offset.y
    }
}
