/*
 * Sets each RecyclerView item's offsets from margin settings looked up by the widget id stored in
 * the view's tag. Items with no tagged widget, no entry in the map, or of type GBWidgetHeader get
 * no offsets here. Horizontal margins split the gap shared by side-by-side single-span cells.
 * Vertical margins are applied only on the sides the widget item asks for.
 */
package com.obvizo.v2.core.home.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.v2.R
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.GBWidgetMarginsInfo
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader

class MarginsDecoration(
    private val widgetsMarginsInfoMap : Map<String, GBWidgetMarginsInfo>
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {

        (view.getTag(R.id.gb_widget_item_id) as GBWidgetItem?)?.let { widgetItem ->
            widgetsMarginsInfoMap[widgetItem.widgetId]?.let { widgetMarginInfo ->

                if(widgetMarginInfo.shouldApplyHorizontalMargins && widgetItem !is GBWidgetHeader){
                    // The cast assumes a GridLayoutManager and throws under any other layout
                    // manager. For single-span cells, only spanIndex 0 is told apart from every
                    // other index.
                    if (((view.layoutParams as GridLayoutManager.LayoutParams).spanSize) == 1){

                        //if the view is at the first or second column
                        if ((view.layoutParams as GridLayoutManager.LayoutParams).spanIndex == 0) {

                            //it allows to halved the size of the divider.
                            outRect.left = widgetMarginInfo.gbSettingsMargin.getMarginLeft()
                            // Example with left 16 and right 8: the first cell gets left 16 and
                            // right 8/2-16/2 = -4, and the other cell gets left -4+8 = 4 and right
                            // 8. Integer division truncates odd values.
                            outRect.right =
                                widgetMarginInfo.gbSettingsMargin.getMarginRight() / 2 - widgetMarginInfo.gbSettingsMargin.getMarginLeft() / 2

                        } else {
                            outRect.left =
                                -widgetMarginInfo.gbSettingsMargin.getMarginRight() / 2 + widgetMarginInfo.gbSettingsMargin.getMarginLeft() / 2
                            outRect.right = widgetMarginInfo.gbSettingsMargin.getMarginRight()
                        }

                    } else {
                        outRect.left = widgetMarginInfo.gbSettingsMargin.getMarginLeft()
                        outRect.right = widgetMarginInfo.gbSettingsMargin.getMarginRight()
                    }
                }

                // Top and bottom are decided separately by the widget item's own flags, so an item
                // can get one without the other.
                if(widgetMarginInfo.shouldApplyVerticalMargins&& widgetItem !is GBWidgetHeader) {
                    if (widgetItem.shouldApplyMarginTop()) {
                        outRect.top = widgetMarginInfo.gbSettingsMargin.getMarginTop()
                    }

                    if (widgetItem.shouldApplyMarginBottom()) {
                        outRect.bottom = widgetMarginInfo.gbSettingsMargin.getMarginBottom()
                    }
                }

            }
        }
    }

}
