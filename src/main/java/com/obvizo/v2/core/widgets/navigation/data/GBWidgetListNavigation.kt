/*
 * Widget item carrying one navigation link element, which its Builder stores into the item it
 * wraps.
 */
package com.obvizo.v2.core.widgets.navigation.data

import com.obvizo.v2.core.data.models.GBLinkNavigationElement
import com.obvizo.v2.core.widgets.GBWidgetItem

/**
 * A widget item showing a navigation element: a shortcut to a section.
 */
class GBWidgetListNavigation : GBWidgetItem() {

    /**
     * Starts as a fresh GBLinkNavigationElement rather than lateinit, so reading it before
     * setGBLinkNavigation gives that default instead of throwing.
     */
    var gbLinkNavigation: GBLinkNavigationElement = GBLinkNavigationElement()
        private set

    class Builder(widgetId: String?, itemType: Int) :
        GBWidgetItem.Builder<GBWidgetListNavigation.Builder>(GBWidgetListNavigation(), widgetId, itemType) {

        fun setGBLinkNavigation(linkNavigation: GBLinkNavigationElement): GBWidgetListNavigation.Builder {
            (itemBuilt as GBWidgetListNavigation).gbLinkNavigation = linkNavigation
            return this
        }
    }
}
