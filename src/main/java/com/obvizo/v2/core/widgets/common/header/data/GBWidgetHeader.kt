package com.obvizo.v2.core.widgets.common.header.data

import com.obvizo.v2.core.widgets.GBWidgetItem

/**
 * The header of a widget: its title, whose click opens the section of the widget.
 */
class GBWidgetHeader : GBWidgetItem() {

    /**
     * Filled only through Builder.setTitle, and stays an empty text when the builder never sets
     * it.
     */
    var title: String = ""
        private set

    class Builder(widgetId: String?, itemType: Int) :
        GBWidgetItem.Builder<GBWidgetHeader.Builder>(GBWidgetHeader(), widgetId, itemType) {

        fun setTitle(title: String): GBWidgetHeader.Builder {
            (itemBuilt as GBWidgetHeader).title = title
            return this
        }
    }
}
