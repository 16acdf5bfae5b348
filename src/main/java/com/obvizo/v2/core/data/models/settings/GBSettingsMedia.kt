/*
 * Reads a component's media settings: a media type plus nested image and Lottie settings, each
 * built from its own sub-node.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import java.util.Locale

/**
 * The settings related to media for a component.
 */
class GBSettingsMedia {

    private val JSON_IMAGE = "image"
    private val JSON_LOTTIE = "lottie"
    private val JSON_TYPE = "type"

    var image: GBSettingsImage = GBSettingsImage()
        private set
    var type: MediaType = MediaType.UNKNOWN
        private set
    var lottie: GBSettingsLottie = GBSettingsLottie()
        private set

    constructor(jsonNode: JsonNode?) {
        jsonNode?.let {
            image = GBSettingsImage(Settings.getObject(jsonNode, JSON_IMAGE))
            type = MediaType.getType(Settings.getString(jsonNode, JSON_TYPE, ""))
            // Without a lottie key the default instance stays, and its null file URL makes isValid
            // false.
            if (jsonNode.has(JSON_LOTTIE)) {
                lottie = GBSettingsLottie(jsonNode.get(JSON_LOTTIE))
            }
        }
    }

    constructor() : this(null)

    /**
     * The different types of media supported by a component.
     */
    enum class MediaType {
        UNKNOWN, IMAGE, LOTTIE;
        companion object {
            /**
             * Matching ignores case, so "Lottie" gives LOTTIE, while an empty or unknown string
             * gives UNKNOWN.
             */
            fun getType(value: String) = when (value.uppercase(Locale.ROOT)) {
                "IMAGE" -> IMAGE
                "LOTTIE" -> LOTTIE
                else -> UNKNOWN
            }
        }
    }
}
