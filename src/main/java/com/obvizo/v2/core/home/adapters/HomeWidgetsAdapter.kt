package com.obvizo.v2.core.home.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory

/**
 * Adapter of a home of widgets: a grid of [COLUMNS_COUNT] columns where each widget item takes the part of
 * the width its span width gives.
 */
class HomeWidgetsAdapter(context: Context, sectionId: String) : GBBaseRecyclerAdapter<GBWidgetItem>(context, sectionId) {

    override fun addListData(listData: List<GBWidgetItem>?, cleanListBefore: Boolean) {
        // A null list counts as empty. Items for which the factory builds no indicator are
        // dropped, so positions follow the kept items only.
        addGBListIndicators(listData.orEmpty().mapNotNull { WidgetIndicatorFactory.buildIndicator(it) }, cleanListBefore)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType = GBRecyclerLayoutManagerType.GRID_LAYOUT

    override fun getGBColumnsCount(): Int = COLUMNS_COUNT

    /**
     * @return the number of columns the item at [position] takes
     */
    fun getSpanSize(position: Int): Int {
        val item = getGBRecycleViewIndicator(position).objectData as GBWidgetItem
        // Span width is a fraction of the row: 0.5 * 2 = 1 column, 1.0 gives 2, 0.3 rounds to 1,
        // and 0 or less is raised to 1.
        return Math.round(item.spanWidth * COLUMNS_COUNT).coerceIn(1, COLUMNS_COUNT)
    }

    companion object {
        const val COLUMNS_COUNT = 2
    }
}
