package com.obvizo.v2.core.events.detail.activities

import com.obvizo.v2.core.common.activities.SimpleItemDetailActivity
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBItem

/**
 * Detail screen of an event: its image, title, date and address, and text.
 */
class EventDetailClassicActivity : SimpleItemDetailActivity() {

    /**
     * Date and address are joined with " · " and empty parts are skipped. Any item that is not a
     * GBEvent gives an empty string.
     */
    override fun getInfos(item: GBItem): String =
        (item as? GBEvent)?.let { event -> listOf(event.whenString, event.address).filter { it.isNotEmpty() }.joinToString(" · ") }
            ?: ""
}
