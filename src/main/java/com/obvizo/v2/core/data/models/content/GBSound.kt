package com.obvizo.v2.core.data.models.content

import com.fasterxml.jackson.databind.JsonNode

/**
 * A sound (podcast episode). Adds to [GBItem]: `"soundUrl"` and `"duration"` ("HH:mm:ss" or "mm:ss").
 * Template tag added: `[DURATION]`.
 */
class GBSound(json: JsonNode) : GBItem(json) {

    val soundUrl: String = json.path("soundUrl").asText("")
    /**
     * lengthMillis reads the parts in base 60: "1:02:03" is 3723 s, or 3723000 ms. Parts that
     * aren't numbers are skipped.
     */
    val duration: String = json.path("duration").asText("")

    val nbcomments: Int
        get() = nbComments

    /** The length in milliseconds, read from [duration]. */
    val lengthMillis: Long
        get() = duration.split(":")
            .mapNotNull { it.trim().toLongOrNull() }
            .fold(0L) { total, part -> total * 60 + part } * 1000

    override fun tagValues(): Map<String, String> = super.tagValues() + ("DURATION" to duration)
}
