package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * An image of the settings.
 */
class GBSettingsImage(jsonNode: JsonNode?) {

    private val JSON_IMAGE_URL = "imageUrl"

    /**
     * Null without a node. isValid counts null, empty and whitespace-only urls alike as no image.
     */
    var imageUrl: String? = null
        private set

    /**
     * True when the image has an url.
     */
    val isValid: Boolean
        get() = !imageUrl.isNullOrBlank()

    init {
        jsonNode?.let {
            imageUrl = Settings.getString(jsonNode, JSON_IMAGE_URL, null)
        }
    }

    constructor() : this(null)
}
