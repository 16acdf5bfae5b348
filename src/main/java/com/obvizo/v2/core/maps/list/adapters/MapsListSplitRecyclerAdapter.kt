/*
 * Turns a batch of GBMaps into split-style cell indicators and shows them in a single-column
 * linear list. addListData wraps each map in its own MapsListSplitCellIndicator, keeps the input
 * order, and hands the result to the base adapter.
 */
package com.obvizo.v2.core.maps.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.indicators.MapsListSplitCellIndicator

class MapsListSplitRecyclerAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<GBMaps>(context, sectionId) {

     override fun addListData(listData: MutableList<GBMaps>?, cleanListBefore: Boolean) {
        // A null listData is passed on as null rather than as an empty list, and a non-null one is
        // presized to the input count.
        val indicators: ArrayList<GBRecyclerViewIndicator<*,*,*>>? =
            if (listData != null) {
                val arrayListIndicators: ArrayList<GBRecyclerViewIndicator<*,*,*>> = ArrayList(listData.size)
                for (maps in listData) {
                    arrayListIndicators.add(MapsListSplitCellIndicator(maps))
                }
                arrayListIndicators
            }
            else {
                null
            }

        super.addGBListIndicators(indicators, true)
    }

    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
