package com.obvizo.v2.core.data.models.content

import com.fasterxml.jackson.databind.JsonNode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * An event. Adds to [GBItem]: `"endDate"` (same format as `"date"`), `"allDay"`, `"address"` and `"shopUrl"`
 * (the ticket shop).
 * Template tag added: `[ADDRESS]`.
 */
class GBEvent(json: JsonNode) : GBItem(json) {

    /**
     * Missing fields read as empty strings, and allDay reads as false.
     */
    val endDate: String = json.path("endDate").asText("")
    val isAllDay: Boolean = json.path("allDay").asBoolean(false)
    val address: String = json.path("address").asText("")
    val shopUrl: String = json.path("shopUrl").asText("")

    /** The date the event is sorted by: its start. */
    val sortDate: String
        get() = date

    /** A new [Date] of [sortDate] at each call (callers move it). */
    val sortDateObject: Date
        get() = getDateObject(sortDate)

    /**
     * Null when endDate is empty or unreadable, unlike sortDateObject, which falls back to the
     * epoch.
     */
    val endDateObject: Date?
        get() = parseDate(endDate)

    /** The day of the event, "yyyy-MM-dd": events of the same day share it. */
    val whenString: String
        get() = dateObject?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) } ?: ""

    /** The [Date] of a date string of this event; the epoch when the string is empty or not a date. */
    fun getDateObject(date: String?): Date = parseDate(date) ?: Date(0)

    /**
     * ADDRESS is appended after the GBItem tags, so it is replaced last.
     */
    override fun tagValues(): Map<String, String> = super.tagValues() + ("ADDRESS" to address)
}
