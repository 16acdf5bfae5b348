/*
 * Turns map items into slider cells and fakes an endless carousel when there are more than two
 * items. The reported item count is 1000 times the real count, and binding and view types reduce
 * each virtual position modulo gbItemsCount, so every row reuses one of the real indicators.
 */
package com.obvizo.v2.core.maps.list.mapslider.adapter

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.mapslider.indicator.MapSliderListCellIndicator

class MapSliderListAdapter(context: Context, sectionId: String) : GBBaseRecyclerAdapter<GBMaps>(context, sectionId) {
    /**
     * Recomputed on each addListData call; it is true only for more than two indicators.
     */
    var carouselEnabled = true
        private set

    override fun addListData(listData: MutableList<GBMaps>?, cleanListBefore: Boolean) {
        val listGBRecycleViewIndicator = ArrayList<GBRecyclerViewIndicator<*, *, *>>()

        listData?.let {
            for (data in it) {
                listGBRecycleViewIndicator.add(MapSliderListCellIndicator(data))
            }
        }

        addGBListIndicators(listGBRecycleViewIndicator, cleanListBefore)
        // Two or fewer items scroll as a plain list with no repetition.
        carouselEnabled = gbListRecycleViewIndicatores.size > 2
    }

    // Repeats the items many times so the carousel appears endless
    fun getCarrouselItemsCount() = if (carouselEnabled) gbItemsCount * 1000 else gbItemsCount

    /**
     * pos must be a real index below the item count; every indicator learns the selected id, and
     * all rows, copies included, are rebound.
     */
    fun selectIndicator(pos: Int) {
        val selectedItemId = (gbListRecycleViewIndicatores[pos]?.objectData as GBItem).id
        for (indicator in gbListRecycleViewIndicatores) {
            (indicator as MapSliderListCellIndicator).setSelectedItemId(selectedItemId)
        }
        notifyDataSetChanged()
    }

    /**
     * Zero when the list is empty, so onBindViewHolder and getItemViewType are never asked to take
     * a modulo by zero.
     */
    override fun getItemCount(): Int = if (gbItemsCount > 0) getCarrouselItemsCount() else 0
    override fun onBindViewHolder(holder: GBRecyclerViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position % gbItemsCount)
    }

    override fun getItemViewType(position: Int): Int = super.getItemViewType(position % gbItemsCount)
    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    override fun getAdapterConfigs() = GBBaseAdapterConfigs.Builder()
        .setLayoutManagerOrientation(RecyclerView.HORIZONTAL)
        .build()
    override fun getGBColumnsCount(): Int = 1
}
