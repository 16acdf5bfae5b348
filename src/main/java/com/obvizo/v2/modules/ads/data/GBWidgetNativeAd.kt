package com.obvizo.v2.modules.ads.data

import com.obvizo.v2.core.widgets.GBWidgetItem

/**
 * A cell of a home of widgets that shows a native ad, placed among the items of the widget [widgetId].
 */
class GBWidgetNativeAd(widgetId: String?, sectionId: String?, val nativeAdId: String) : GBWidgetItem() {

    init {
        mWidgetId = widgetId
        mParentWidgetSectionId = sectionId
        // The cell takes the ad's id as its own item id.
        mId = nativeAdId
    }
}
