package com.obvizo.v2.core.widgets;

import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Indicator of a cell of a home of widgets: it shows one {@link GBWidgetItem}. The UI parameters of its cells
 * are read from the settings of the widget, so the cells of two widgets never share them.
 */
public abstract class WidgetBaseIndicator extends GBRecyclerViewIndicator<View, GBWidgetItem, CommonListCellBaseUIParameters> {

    private final GBWidgetItem mWidgetItem;

    public WidgetBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
        mWidgetItem = widgetItem;
    }

    /**
     * @return the widget item shown by the cell
     */
    public GBWidgetItem getWidgetItem() {
        return mWidgetItem;
    }

    /**
     * @return the id of the widget, whose settings give the UI parameters
     */
    @Override
    public String getUIParamsId() {
        return mWidgetItem.getWidgetId();
    }

    /**
     * Tags the cell with its widget item (read by the decorations of the home) and gives it the click
     * listener of the item.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        View cell = viewHolder.itemView;
        cell.setTag(R.id.gb_widget_item_id, mWidgetItem);
        if (mWidgetItem.getClickListener() != null) {
            cell.setOnClickListener(mWidgetItem.getClickListener());
        } else {
            cell.setOnClickListener(null);
            cell.setClickable(false);
        }
    }

    /**
     * Applies the margins of the widget around a cell: the top margin to the first item of the widget,
     * the bottom margin to its last one, and the side margins unless only the vertical ones are wanted.
     *
     * @param cell               the cell
     * @param uiParameters       the UI parameters of the widget
     * @param indexInWidget      the index of the cell among the items of the widget
     * @param widgetItemsCount   the number of items of the widget
     * @param onlyVerticalMargin whether the side margins are left out
     */
    public void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters, int indexInWidget,
                              int widgetItemsCount, boolean onlyVerticalMargin) {
        cell.setWidgetMargins(
                onlyVerticalMargin ? 0 : uiParameters.getMMarginLeft(),
                indexInWidget == 0 ? uiParameters.getMMarginTop() : 0,
                onlyVerticalMargin ? 0 : uiParameters.getMMarginRight(),
                indexInWidget == widgetItemsCount - 1 ? uiParameters.getMMarginBottom() : 0);
    }
}
