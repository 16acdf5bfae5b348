/*
 * Widget item carrying one place, set through its Builder, which casts the item it wraps to
 * GBWidgetMap to store it.
 */
package com.obvizo.v2.core.widgets.content.maps.data

import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.widgets.GBWidgetItem

/**
 * A widget item showing a place.
 */
class GBWidgetMap : GBWidgetItem() {

    /**
     * Lateinit: reading place before setPlace has run throws.
     */
    lateinit var place: GBMaps
        private set

    class Builder(widgetId: String?, itemType: Int) :
        GBWidgetItem.Builder<GBWidgetMap.Builder>(GBWidgetMap(), widgetId, itemType) {

        fun setPlace(place: GBMaps): GBWidgetMap.Builder {
            (itemBuilt as GBWidgetMap).place = place
            return this
        }
    }
}
