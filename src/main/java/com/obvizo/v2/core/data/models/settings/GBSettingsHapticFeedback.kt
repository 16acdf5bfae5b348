/*
 * Reads the Android haptic pattern name from a settings JSON node.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

class GBSettingsHapticFeedback(jsonNode: JsonNode?) {

    private val HAPTIC_PATTERN_ANDROID = "hapticPatternAndroid"

    var hapticPatternAndroid: String = ""
        private set

    init {
        // A null node skips parsing and keeps the empty pattern.
        jsonNode?.let {
                hapticPatternAndroid = Settings.getString(jsonNode, HAPTIC_PATTERN_ANDROID, "")
        }
    }
}
