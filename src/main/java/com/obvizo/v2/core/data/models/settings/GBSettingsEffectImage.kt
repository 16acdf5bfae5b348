package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * The effect laid over an image (to keep the text drawn on it readable): a color with its opacity,
 * or a gradient when the gradient is enabled.
 */
class GBSettingsEffectImage(jsonNode: JsonNode?) {

    private val JSON_ENABLED = "enabled"
    private val JSON_COLOR = "color"
    private val JSON_OPACITY = "opacity"
    private val JSON_GRADIENT = "gradient"

    var isEnabled: Boolean = false
        private set
    var color: Int = Color.BLACK
        private set
    var opacity: Float = 0f
        private set
    var gradient: GBSettingsGradient = GBSettingsGradient()
        private set

    init {
        // A null node keeps every default: disabled, black, opacity 0 and a default gradient.
        jsonNode?.let {
            isEnabled = Settings.getBool(jsonNode, JSON_ENABLED, false)
            color = Settings.getColor(jsonNode, JSON_COLOR, Color.BLACK)
            opacity = Settings.getFloat(jsonNode, JSON_OPACITY, 0f)
            // The gradient reads its own enabled flag from its own object, apart from the
            // isEnabled of this effect.
            gradient = GBSettingsGradient(Settings.getObject(jsonNode, JSON_GRADIENT))
        }
    }

    constructor() : this(null)
}
