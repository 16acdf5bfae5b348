/*
 * Widget item carrying one event, filled through its Builder, which casts the item it wraps to
 * GBWidgetEvent to store the event.
 */
package com.obvizo.v2.core.widgets.content.events.data

import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.widgets.GBWidgetItem

/**
 * A widget item showing an event.
 */
class GBWidgetEvent : GBWidgetItem() {

    /**
     * Reading gbEvent before setGBEvent has run throws, as it is lateinit.
     */
    lateinit var gbEvent: GBEvent
        private set

    class Builder(widgetId: String?, itemType: Int) :
        GBWidgetItem.Builder<GBWidgetEvent.Builder>(GBWidgetEvent(), widgetId, itemType) {

        fun setGBEvent(event: GBEvent): GBWidgetEvent.Builder {
            (itemBuilt as GBWidgetEvent).gbEvent = event
            return this
        }
    }
}
