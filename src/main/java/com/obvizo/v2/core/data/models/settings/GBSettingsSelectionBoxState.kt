/*
 * Holds the two colors of a settings selection box, the text color and the box color, each wrapped
 * in GBUIColor. An instance is built empty, read from a JSON node, or built from another instance,
 * and only these constructors set the properties.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.data.Settings

class GBSettingsSelectionBoxState {
    private val JSON_TEXT_COLOR = "textColor"
    private val JSON_COLOR = "color"
    private val DEFAULT_COLOR = "#464646"

    var textColor: GBUIColor = GBUIColor()
        private set
    var color: GBUIColor = GBUIColor()
        private set


    constructor()

    /**
     * Both keys share one parsed fallback color, so a node missing either key still yields a
     * color.
     */
    constructor(jsonNode: JsonNode?) {
        textColor = GBUIColor(Settings.getColor(jsonNode, JSON_TEXT_COLOR, Color.parseColor(DEFAULT_COLOR)))
        color = GBUIColor(Settings.getColor(jsonNode, JSON_COLOR, Color.parseColor(DEFAULT_COLOR)))
    }

    constructor(gbSettingsSelectionBoxState: GBSettingsSelectionBoxState) {
        textColor = GBUIColor(gbSettingsSelectionBoxState.textColor)
        color = GBUIColor(gbSettingsSelectionBoxState.color)
    }
}
