/*
 * Builds a vertical list of map cards for one widget, one GBWidgetMap per GBMaps entry among the
 * first mNbItems items, each added straight into mWidgetItems. Tapping a card opens the map detail
 * screen for that entry, and notifyDataRefreshed is called once the list is rebuilt.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders

import android.content.Context
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap

/**
 * [WidgetLoaderMapBase] implementation for the visual list type
 */
class WidgetLoaderMapVisualList(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderMapBase(context, widgetId, listener) {

    /**
     * The header above this list is drawn with a top border.
     */
    override fun applyTopBorderToHeader(): Boolean = true
    override fun getHeaderType(): Int = 98

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem?>) {
        // Clamped with Math.min so subList never exceeds the list size; this copy is the list the
        // detail intents receive.
        var widgetItemsList: MutableList<GBItem?> = itemsList.subList(0, Math.min(itemsList.size, mNbItems)).toMutableList()
        mWidgetItems.clear()

        val hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        for (i in widgetItemsList.indices) {
            if (widgetItemsList[i] is GBMaps) {
                val place = widgetItemsList[i] as GBMaps
                // Only the card at index 0 gets first-item status and top margin, and only when no
                // header precedes it. Top padding applies at index 0 either way, and the last
                // index gets bottom margin and padding. Indices count non-map entries too.
                val item = GBWidgetMap.Builder(mWidgetId, 96)
                        .setPlace(place)
                        .setSpanWidth(1.0f)
                        .setId(place.getId())
                        .setIsFirstItem(i == 0 && !hasHeader)
                        .setIsLastItem(i == widgetItemsList.size - 1)
                        .setShoulApplyMarginTop(i == 0 && !hasHeader)
                        .setShoulApplyMarginBottom(i == widgetItemsList.size - 1)
                        .setShouldApplyPaddingTop(i == 0)
                        .setShouldApplyPaddingBottom(i == widgetItemsList.size - 1)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener {
                            startActivityWithAnim(
                                    NavigationAndDetailsFactory.createMapDetailIntent(
                                            mParentSectionWidgetId, widgetItemsList, i, mContext),
                                    R.anim.activity_forward_enter_lateral_animation,
                                    R.anim.activity_forward_exit_lateral_animation)
                        }
                        .build()
                mWidgetItems.add(item)
            }
        }

        notifyDataRefreshed()
    }
}
