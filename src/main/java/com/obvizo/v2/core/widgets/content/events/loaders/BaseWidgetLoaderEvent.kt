package com.obvizo.v2.core.widgets.content.events.loaders

import android.content.Context
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.widgets.WidgetLoader

/**
 * Loader of a widget of events: it asks the events of its section, then turns them into widget items.
 */
abstract class BaseWidgetLoaderEvent(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) :
    WidgetLoader(context, widgetId, listener) {

    override fun selfInit() {
        // The section's items go unchanged to the subclass, which builds the widget items and
        // publishes them.
        loadSectionItems { items -> createGBWidgetItemsFromDataList(items) }
    }

    /**
     * Builds the widget items from the events of the section and calls [notifyDataRefreshed].
     */
    abstract fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>)
}
