package com.obvizo.v2.core.data.models

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.data.Settings

/**
 * An icon given as an image of the settings.
 */
class GBIconImage(jsonNode: JsonNode?) {

    private val JSON_IMAGE = "image"

    var image: GBSettingsImage? = null
        private set

    /**
     * True when the icon has an image to show.
     */
    val isValid: Boolean
        get() = image?.isValid == true

    init {
        jsonNode?.let {
            // A null node or a missing image leaves image null, so isValid is false.
            image = Settings.getObject(jsonNode, JSON_IMAGE)?.let { GBSettingsImage(it) }
        }
    }

    constructor() : this(null)
}
