/*
 * Parses a key and an on/off flag for each of haptic, sound and motion feedback from a settings
 * JSON node, with empty keys and false as defaults.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

class GBSettingsImmersiveFeedback(jsonNode: JsonNode?) {

    private val HAPTIC_KEY = "hapticKey"
    private val HAPTIC_ENABLED = "hapticEnabled"

    private val SOUND = "sound"
    private val SOUND_ENABLED = "soundEnabled"

    private val MOTION = "motion"
    private val MOTION_ENABLED = "motionEnabled"

    var hapticKey: String = ""
    private set
    var soundKey: String = ""
    private set
    var motionKey: String = ""
    private set

    var hapticEnabled: Boolean = false
        private set
    var soundEnabled: Boolean = false
        private set
    var motionEnabled: Boolean = false
        private set

    init {
        // With a null node, all six values keep their initial empty keys and disabled flags.
        jsonNode?.let {
            hapticKey = Settings.getString(jsonNode, HAPTIC_KEY, "")
            hapticEnabled = Settings.getBool(jsonNode, HAPTIC_ENABLED, false)
            // The sound key is read from the bare "sound" field, not from a "soundKey" field;
            // motion below follows the same pattern.
            soundKey = Settings.getString(jsonNode, SOUND, "")
            soundEnabled = Settings.getBool(jsonNode, SOUND_ENABLED, false)
            motionKey = Settings.getString(jsonNode, MOTION, "")
            motionEnabled = Settings.getBool(jsonNode, MOTION_ENABLED, false)
        }
    }
}
