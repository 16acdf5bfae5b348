package com.obvizo.v2.core.data.models.content

import com.fasterxml.jackson.databind.JsonNode
import java.io.Serializable

/**
 * An image of an item. JSON shape: `{"id": "...", "url": "...", "largeUrl": "..."}`.
 */
class GBItemPhoto(id: String?, val url: String?, val largeUrl: String?) : Serializable {

    val id: String = id ?: ""

    /**
     * textValue() gives null for a missing or non-text field, so url and largeUrl may be null,
     * while id never is.
     */
    constructor(json: JsonNode) : this(
        json.path("id").asText(""),
        json.path("url").textValue(),
        json.path("largeUrl").textValue()
    )
}
