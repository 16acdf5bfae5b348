/*
 * Builds a banner widget cell that holds its own vertically oriented nested RecyclerView of banner
 * items. initCell creates the nested adapter and attaches it. It must run before refreshCell,
 * which dereferences that adapter with !!. refreshCell reloads the banner list only when the
 * adapter is bound to a different widget id, then applies margins. getUIParameters builds the
 * parameters that both callbacks cast from.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell

class GBWidgetBannerVerticalListIndicator(item: GBWidgetItem) : WidgetBaseIndicator(item) {

    override fun getViewCell(context: Context, parent: ViewGroup): WidgetBannerCell = WidgetBannerCell(context)

    /**
     * Reports the view as not reusable, because the nested adapter built in initCell carries this
     * widget's id.
     */
    override fun isViewAllowedReuse(): Boolean = false

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<View>,
        uiParameters: CommonListCellBaseUIParameters
    ) {
        val cellParams = uiParameters as WidgetBannerCell.WidgetBannerCellUIParameters
        val view = gbRecyclerViewHolder.itemView as WidgetBannerCell
        view.initUI(uiParameters as WidgetCommonBaseUIParameters)

        // Vertical layout (orientation 1) for the banner list
        adapter = WidgetBannerRecyclerViewAdapter(
            view.context,
            GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(1).build(),
            widgetItem!!.widgetId
        )

        view.mRecyclerView.setGBAdapter(adapter!!)
        // Turning off nested scrolling leaves the scrolling to the outer list rather than the
        // inner banner list.
        view.mRecyclerView.setNestedScrollingEnabled(false)
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<*>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: CommonListCellBaseUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        val uiParams = uiParameters as WidgetCommonBaseUIParameters
        val cell = viewHolder.view as WidgetCommonCell

        // The ids are compared ignoring case, so an adapter holding "Banner1" and a widget id
        // "banner1" count as the same widget and the list is not reloaded. Any other id rebinds
        // the adapter and reloads widgetItemsList.
        if (!this.adapter!!.currentWidgetId.equals(widgetItem!!.widgetId, true)) {
            this.adapter!!.currentWidgetId = widgetItem!!.widgetId
            this.adapter!!.addListData(getObjectData().widgetItemsList, true)
        }

        manageMargins(
            cell,
            uiParameters,
            0,
            1,
            objectData.onlyVerticalMargin
        )
    }

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        return WidgetBannerCell.WidgetBannerCellUIParameters().generateWidgetParameters(
            sectionId,
            widgetItem!!.widgetId
        )
    }

    /**
     * Stays null until initCell runs. The adapter parameter of refreshCell shadows this field,
     * which is why this.adapter is used there.
     */
    private var adapter: WidgetBannerRecyclerViewAdapter? = null

    override fun getObjectData(): GBWidgetBannerItem {
        return super.getObjectData() as GBWidgetBannerItem
    }
}
