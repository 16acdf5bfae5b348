package com.obvizo.v2.core.data.models.content

import android.content.res.Resources
import com.fasterxml.jackson.databind.JsonNode
import java.io.Serializable
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * An item that the content server sends for a section. JSON shape (every field optional but `id` and `type`):
 * ```
 * {"id": "12", "type": "article", "title": "...", "summary": "...", "content": "<p>html</p>",
 *  "url": "https://...", "author": "...", "authorAvatarUrl": "...", "date": "2026-12-10T09:30:00+01:00",
 *  "thumbnail": "...", "largeThumbnail": "...", "xLargeThumbnail": "...", "xxLargeThumbnail": "...",
 *  "images": [{"id": "...", "url": "...", "largeUrl": "..."}],
 *  "commentsEnabled": true, "nbComments": 2, "commentsUrl": "...", "commentsPostUrl": "...",
 *  "disqusUrl": "...", "disqusIdentifier": "...", "availableForSubscription": false, "fullVersion": true}
 * ```
 * `type` chooses the model: article, event, sound, maps, video (see [fromJson]).
 */
open class GBItem(json: JsonNode) : Serializable {

    @get:JvmName("idValue")
    val id: String = json.path("id").asText("")
    val type: String = json.path("type").asText("")
    val title: String = json.path("title").asText("")
    val summary: String = json.path("summary").asText("")
    val content: String = json.path("content").asText("")
    val url: String = json.path("url").asText("")
    val author: String = json.path("author").asText("")
    val authorAvatarUrl: String = json.path("authorAvatarUrl").asText("")
    /**
     * date is the only field that can be reassigned; dateObject and the DATE tag read it again at
     * each call.
     */
    var date: String = json.path("date").asText("")

    @get:JvmName("thumbnailValue")
    val thumbnail: String = json.path("thumbnail").asText("")
    val largeThumbnail: String = json.path("largeThumbnail").asText("")
    val xLargeThumbnail: String = json.path("xLargeThumbnail").asText("")
    val xxLargeThumbnail: String = json.path("xxLargeThumbnail").asText("")

    /**
     * A missing images field gives an empty list, since a missing node has no elements.
     */
    val images: List<GBItemPhoto> = json.path("images").map { GBItemPhoto(it) }

    val isCommentsEnabled: Boolean = json.path("commentsEnabled").asBoolean(false)
    val nbComments: Int = json.path("nbComments").asInt(0)
    val commentsUrl: String = json.path("commentsUrl").asText("")
    val commentsPostUrl: String = json.path("commentsPostUrl").asText("")
    val disqusUrl: String = json.path("disqusUrl").asText("")
    val disqusIdentifier: String = json.path("disqusIdentifier").asText("")

    @get:JvmName("availableForSubscriptionValue")
    val isAvailableForSubscription: Boolean = json.path("availableForSubscription").asBoolean(false)
    /**
     * fullVersion defaults to true when absent, unlike the other flags.
     */
    val isFullVersion: Boolean = json.path("fullVersion").asBoolean(true)

    fun getId(): String = id

    fun getThumbnail(): String = thumbnail

    fun isAvailableForSubscription(): Boolean = isAvailableForSubscription

    /** The thumbnail of the large size for the screen density (the next size up on dense screens). */
    val largeThumbnailByDensity: String
        get() = byDensity(largeThumbnail, xLargeThumbnail, thumbnail)

    @get:JvmName("xLargeThumbnailByDensityValue")
    val xLargeThumbnailByDensity: String
        get() = byDensity(xLargeThumbnail, xxLargeThumbnail, largeThumbnail)

    fun getXLargeThumbnailByDensity(): String = xLargeThumbnailByDensity

    /**
     * No larger size exists, so dense screens keep xxLarge, and an empty xxLarge falls back to
     * xLarge.
     */
    val xxLargeThumbnailByDensity: String
        get() = byDensity(xxLargeThumbnail, xxLargeThumbnail, xLargeThumbnail)

    /** The start date, or null when the item has none or it can't be read. */
    val dateObject: Date?
        get() = parseDate(date)

    /**
     * Replaces the tags of a template with the item's values: `[TITLE]`, `[SUMMARY]`, `[AUTHOR]`, `[DATE]` and
     * the tags of the subclasses (see [tagValues]). The rest of the template (spaces, separators) is kept as it is.
     */
    fun replaceTagsInString(template: String?): String {
        // A null template gives an empty string.
        var result = template ?: return ""
        // Tags are replaced in map order, so a value holding a later tag is replaced as well: a
        // title of "[AUTHOR]" becomes the author's name.
        for ((tag, value) in tagValues()) {
            result = result.replace("[$tag]", value)
        }
        return result
    }

    /**
     * DATE uses the device's locale in medium style, and is empty when date can't be read.
     */
    protected open fun tagValues(): Map<String, String> = linkedMapOf(
        "TITLE" to title,
        "SUMMARY" to summary,
        "AUTHOR" to author,
        "DATE" to (dateObject?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) } ?: "")
    )

    private fun byDensity(normal: String, dense: String, fallback: String): String {
        // Uses the system display density; 2 and above counts as dense. Example: on a density 3
        // screen, largeThumbnailByDensity gives xLargeThumbnail, then largeThumbnail if that is
        // empty, then thumbnail.
        val url = if (Resources.getSystem().displayMetrics.density >= 2f && dense.isNotEmpty()) dense else normal
        return url.ifEmpty { fallback }
    }

    companion object {

        /** The format of the dates that the content server sends. */
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"

        @JvmStatic
        fun parseDate(date: String?): Date? {
            if (date.isNullOrEmpty()) return null
            return try {
                // A new SimpleDateFormat is made per call because it is not thread-safe. Text
                // after a valid date is ignored, not rejected.
                SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date)
            } catch (e: ParseException) {
                null
            }
        }

        @JvmStatic
        fun formatDate(date: Date): String = SimpleDateFormat(DATE_FORMAT, Locale.US).format(date)

        /** Builds the model that the item's `type` names; an unknown type gives a plain [GBItem]. */
        @JvmStatic
        fun fromJson(json: JsonNode): GBItem = when (json.path("type").asText("")) {
            "article" -> GBArticle(json)
            "event" -> GBEvent(json)
            "sound" -> GBSound(json)
            "maps" -> GBMaps(json)
            "video" -> GBVideo(json)
            else -> GBItem(json)
        }
    }
}
