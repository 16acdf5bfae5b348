/*
 * Shows maps as visual cells in a single-column linear list, wrapping each GBMaps in a
 * MapListVisualCellIndicator in input order before handing the batch to the base adapter.
 */
package com.obvizo.v2.core.maps.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.indicators.MapListVisualCellIndicator

class MapsListVisualRecyclerAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<GBMaps>(context, sectionId) {

    override fun addListData(listData: MutableList<GBMaps>?, cleanListBefore: Boolean) {
        // A null listData still yields an empty, non-null list for the base adapter.
        val list = ArrayList<GBRecyclerViewIndicator<*,*,*>>()
        if(listData != null){
            for(map in listData){
               list.add(MapListVisualCellIndicator(map))
            }
        }

        addGBListIndicators(list, true)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
