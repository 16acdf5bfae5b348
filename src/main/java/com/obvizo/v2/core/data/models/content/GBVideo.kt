package com.obvizo.v2.core.data.models.content

import com.fasterxml.jackson.databind.JsonNode

/**
 * A video. Adds to [GBItem]: `"videoUrl"`, `"length"` (seconds) and `"duration"` (the length as shown, e.g. "03:25").
 * Template tag added: `[DURATION]`.
 */
class GBVideo(json: JsonNode) : GBItem(json) {

    val videoUrl: String = json.path("videoUrl").asText("")
    /**
     * length is in seconds; [DURATION] uses the duration text, never length.
     */
    val length: Int = json.path("length").asInt(0)
    val duration: String = json.path("duration").asText("")

    override fun tagValues(): Map<String, String> = super.tagValues() + ("DURATION" to duration)
}
