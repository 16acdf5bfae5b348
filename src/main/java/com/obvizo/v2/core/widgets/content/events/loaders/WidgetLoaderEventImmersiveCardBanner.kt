/*
 * Turns a list of content items into one horizontal banner of event cards for a single widget. The
 * list is capped at mNbItems, and each GBEvent in it becomes a card whose click opens event
 * details at that card's position. The cards are wrapped in one banner item that replaces the
 * contents of mWidgetItems. Listeners are notified through notifyDataRefreshed even when no events
 * are found, which leaves the widget empty.
 */
package com.obvizo.v2.core.widgets.content.events.loaders

import android.content.Context
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent

class WidgetLoaderEventImmersiveCardBanner : BaseWidgetLoaderEvent {

    constructor(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : super(context, widgetId, listener)

    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>)
    {
        // Math.min keeps subList in range when fewer items than mNbItems arrive; for example, 3
        // items with mNbItems 5 gives subList(0, 3). The ArrayList copy is the list captured by
        // every click listener.
        val finalItemsList = ArrayList(itemsList.subList(0, Math.min(itemsList.size, mNbItems)))
        // Clearing first keeps repeated loads from stacking banners.
        mWidgetItems.clear()
        val headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        val pageIndividualWidgetItemList = arrayListOf<GBWidgetItem>()

        // Index refers to the position in the full list, non-event items included
        finalItemsList
                .forEachIndexed { index, item ->
                    if (item is GBEvent) {

                        val event = item as GBEvent


                        // Because the first and last flags use the full-list index, a leading
                        // non-event item means no card is marked first. The click passes the whole
                        // capped list and the index, so the details screen opens on this event.
                        val pageindividualwidgetitem = GBWidgetEvent.Builder(mWidgetId, 112)
                                .setGBEvent(event)
                                .setSpanWidth(1f)
                                .setId(event.id)
                                .setIsFirstItem(index == 0)
                                .setIsLastItem(index == finalItemsList.size - 1)
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setClickListener(View.OnClickListener { view -> startActivityWithAnim(NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, finalItemsList, index, mContext), R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation) })
                                .build()
                        pageIndividualWidgetItemList.add(pageindividualwidgetitem)
                    }
                }

        // With no events, nothing is added and the widget shows nothing.
        if (pageIndividualWidgetItemList.isNotEmpty())
        {
            // When the widget header is disabled, the banner takes over the first-item flag and
            // the top margin.
            val banner = GBWidgetBannerItem.Builder(mWidgetId, 106)
                    .setShouldCenterSingleItem(true)
                    .setWidgetItemsList(pageIndividualWidgetItemList)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingBottom(true)
                    .setIsFirstItem(!headerEnabled)
                    .setIsLastItem(true)
                    .build()
            mWidgetItems.add(banner)
        }
        // Runs in every case, including an empty result.
        notifyDataRefreshed()
    }

    override fun getHeaderType(): Int  = 98

    override fun applyTopBorderToHeader(): Boolean = false
}
