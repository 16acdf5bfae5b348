/*
 * Builds padding from a JSON node's left, top, right and bottom dimensions, optionally converting
 * dp to pixels.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.GBPadding
import com.obvizo.v2.data.Settings

class GBSettingsPadding : GBPadding {
    constructor(jsonNode: JsonNode? = null, fallbackJsonNode: JsonNode? = null, convertDpToPx: Boolean = true): super() {

        // The fallback applies only when the primary node is null, not per missing key; with both
        // nodes null, nothing is assigned.
        val nodeToUse = jsonNode ?: fallbackJsonNode

        nodeToUse?.let {
            paddingLeft = Settings.getDimension(nodeToUse, "left", 0, convertDpToPx)
            paddingTop = Settings.getDimension(nodeToUse, "top", 0, convertDpToPx)
            paddingRight = Settings.getDimension(nodeToUse, "right", 0, convertDpToPx)
            paddingBottom = Settings.getDimension(nodeToUse, "bottom", 0, convertDpToPx)
        }
    }
}
