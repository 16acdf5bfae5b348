/*
 * Binds an about-text widget item to its list cell. getViewCell creates a WAboutTextCell, and
 * getUIParameters builds that cell's parameters from the section id and this item's widget id.
 * initCell runs the base setup first and then passes those parameters to the cell's initUI. The
 * casts in initCell expect the view and parameters this class created, and other types would throw
 * ClassCastException.
 */
package com.obvizo.v2.core.widgets.about.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.GBWidgetGrenadineIndicator
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.about.views.WAboutTextCell

class GBWidgetAboutTextIndicator(gbItem: GBWidgetItem) : GBWidgetGrenadineIndicator(gbItem) {
    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<View>,
        uiParameters: CommonListCellBaseUIParameters
    ) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        (gbRecyclerViewHolder.view as WAboutTextCell).initUI(
            uiParameters as WAboutTextCell.WAboutTextCellUIParameters
        )
    }

    override fun getViewCell(context: Context, parent: ViewGroup): WAboutTextCell {
        return WAboutTextCell(context)
    }

    /**
     * A fresh parameters object is built on each call, so each widget reads its own settings.
     */
    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        return WAboutTextCell.WAboutTextCellUIParameters()
            .generateWidgetParameters(sectionId, widgetItem.widgetId)
    }
}
