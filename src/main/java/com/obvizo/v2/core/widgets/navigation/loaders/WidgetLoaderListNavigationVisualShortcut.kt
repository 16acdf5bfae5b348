/*
 * Builds the grid items for a navigation widget that shows its links two per row.
 * buildGBWidgetItems reads the elements and the header flag from WidgetsSettings and clears
 * mWidgetItems. It then adds one item per element, with corner, margin, padding, border and
 * position flags worked out from the index. When the count is odd it pads the last row with an
 * empty half-width item, and finally calls notifyDataRefreshed. A lone element spans the full
 * width and counts as both the first and last column. Clicking a real item opens its link through
 * GBLinkNavigationController.
 */
package com.obvizo.v2.core.widgets.navigation.loaders

import android.content.Context

import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.GBLinkNavigationElement
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation

class WidgetLoaderListNavigationVisualShortcut(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener)
    : WidgetLoaderNavigation(context, widgetId, listener) {

    override fun allowHeader(): Boolean = true

    override fun applyTopBorderToHeader(): Boolean = true

    override fun getDisplayType(): Int = 114

    override fun getHeaderType(): Int = 98

    override fun buildGBWidgetItems() {
        val navigationElements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId)
        val headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        // Clearing first means a rebuild replaces the items instead of appending a second copy.
        mWidgetItems.clear()

        // True for an even count: 4 elements give true and 5 give false. With 0 elements it is
        // also true, the loop adds nothing, and no filler is added.
        val lastRawComplete = navigationElements.size % 2 == 0
        val itemsCount = navigationElements.size

        for ((index, gbElement) in navigationElements.withIndex()) {
            // The result drives both the bottom margin and the bottom border of the item.
            val rawPosition = isItemPositionInLastRaw(index, itemsCount, 2)

            // Example with 5 elements and no header: indexes 0 and 1 get top corners, top margin
            // and top border. Indexes 0, 2 and 4 get left corners, and 1 and 3 get right corners.
            // Only index 4 gets bottom corners, because the last row is incomplete, and no real
            // item is marked last; the filler carries that. With 4 elements, indexes 2 and 3 get
            // bottom corners and index 3 is the last item. A single element gets span 1, both
            // corners and both first and last flags.
            mWidgetItems.add(
                    GBWidgetListNavigation.Builder(mWidgetId, 113)
                            .setGBLinkNavigation(gbElement)
                            .setIsUnique(itemsCount == 1)
                            .setSpanWidth(if(itemsCount == 1) 1f else 0.5f)
                            .setParentWidgetSectionId(mParentSectionWidgetId)
                            .setShouldApplyLeftCorners(index % 2 == 0) // is column first
                            .setShouldApplyTopCorners((index == 0 || index == 1) && !headerEnabled)
                            .setShouldApplyRightCorners(((index + 1) % 2 == 0) || itemsCount == 1) // is column last
                            .setShouldApplyBottomCorners((index == itemsCount - 1) || ((index == itemsCount - 2) && lastRawComplete))
                            .setShoulApplyMarginTop(index < 2 && !headerEnabled)
                            .setShoulApplyMarginBottom(rawPosition)
                            .setShouldApplyPaddingTop(index <= 1)
                            .setShouldApplyPaddingBottom(true)
                            .setIsFirstItem( (index == 0 || itemsCount == 1) && !headerEnabled)
                            .setIsLastItem((index == itemsCount - 1 && lastRawComplete) || (itemsCount == 1))
                            .setIsFirstColumn(index % 2 == 0)
                            .setIsLastColumn((index + 1) % 2 == 0 || itemsCount == 1)
                            .setShowBorderTop(index < 2 && !headerEnabled)
                            .setShowBorderBottom(rawPosition)
                            .setId(index.toString())
                            .setClickListener { _ ->
                                GBLinkNavigationController.openLinkNavigation(mContext, gbElement.link, false)
                            }
                            .build()
            )
        }
        // with an odd items count, fill the last row with an empty cell
        if(!lastRawComplete && itemsCount > 1) {
            // The filler has no id, an empty link element and no click listener. Its right and
            // bottom corners and bottom border close off the grid's shape, and the itemsCount > 1
            // guard skips it when a lone element already fills the row.
            mWidgetItems.add(
                    GBWidgetListNavigation.Builder(mWidgetId, 113)
                            .setGBLinkNavigation(GBLinkNavigationElement())
                            .setSpanWidth(0.5f)
                            .setShoulApplyMarginBottom(true)
                            .setShouldApplyBottomCorners(true)
                            .setShouldApplyRightCorners(true)
                            .setShouldApplyPaddingTop(true)
                            .setShouldApplyPaddingBottom(true)
                            .setShowBorderBottom(true)
                            .setIsLastItem(true)
                            .setIsLastColumn(true)
                            .build()
            )
        }
        // Listeners are notified only after the whole list, filler included, has been built.
        notifyDataRefreshed()
    }
}
