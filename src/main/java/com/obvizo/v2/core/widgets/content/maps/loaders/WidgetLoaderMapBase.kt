package com.obvizo.v2.core.widgets.content.maps.loaders

import android.content.Context
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.widgets.WidgetLoader

/**
 * Loader of a widget of places: it asks the places of its section, then turns them into widget items.
 */
abstract class WidgetLoaderMapBase(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) :
    WidgetLoader(context, widgetId, listener) {

    override fun selfInit() {
        // The items are copied into a new mutable list of nullable items, the type the subclass
        // method takes. Changes to the copy don't reach the source list.
        loadSectionItems { items -> createGBWidgetItemsFromDataList(items.toMutableList<GBItem?>()) }
    }

    /**
     * Builds the widget items from the places of the section and calls [notifyDataRefreshed].
     */
    abstract fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem?>)
}
