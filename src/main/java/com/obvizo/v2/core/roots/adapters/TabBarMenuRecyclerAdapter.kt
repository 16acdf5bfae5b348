/*
 * Shows the root menu's element indicators as a one-column linear list. It only picks the layout
 * and passes the data to the base adapter, which holds and binds the indicators.
 */
package com.obvizo.v2.core.roots.adapters

import android.content.Context
import android.view.View
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

/**
 * Adapter of the elements of a root menu shown as a list.
 */
class TabBarMenuRecyclerAdapter(context: Context, adapterConfigs: GBBaseAdapterConfigs, sectionId: String) :
    GBBaseRecyclerAdapter<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>(
        context, adapterConfigs, sectionId
    ) {

    /**
     * Hands both the indicators and the cleanListBefore flag unchanged to the base adapter's
     * addGBListIndicators.
     */
    override fun addListData(
        listData: List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>,
        cleanListBefore: Boolean
    ) {
        addGBListIndicators(listData, cleanListBefore)
    }

    /**
     * A linear layout together with one column lays the elements out one after another.
     */
    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount() = 1
}
