/*
 * Builds a single banner holding one card per GBSound from the loaded items, capped at mNbItems.
 * The base class fills the shared playlist first. Each card then gets that playlist, its sound and
 * a click handler that opens the sound detail screen at its index. The cards are wrapped in one
 * banner item whose margin and first-item flag depend on whether the widget header is enabled.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders

import android.content.Context

import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast
import com.obvizo.v2.data.Settings

import org.apache.commons.lang3.StringUtils

import kotlin.math.min

class WidgetLoaderPodcastImmersiveCardBanner(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderPodcastBase(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?) {
        // This must run first, because the cards below are given widgetPlaylist, which this call
        // clears and refills.
        super.createGBWidgetItemsFromDataList(itemsList)

        // Throws on a null list, unlike the base call. The copy is capped the same way as the
        // playlist, so 10 items with mNbItems 4 keep 4.
        val items = ArrayList(itemsList!!.subList(0, min(itemsList.size, mNbItems)))
        mWidgetItems.clear()

        val isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId)

        // Indexes count positions in the capped list, not positions among sounds, so the first and
        // last flags follow that position.
        val gbWidgetItems = items.mapIndexedNotNull { index, data ->
            (data as? GBSound)?.let { sound ->
                GBWidgetPodcast.Builder(mWidgetId, 116)
                        .setGBSound(sound)
                        .setPlaylist(widgetPlaylist)
                        .setId(sound.id)
                        .setIsFirstItem(index == 0)
                        .setIsLastItem(index == items.size - 1)
                        .setParentWidgetSectionId(mParentSectionWidgetId)
                        .setClickListener { _ ->
                            startActivityWithAnim(NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId,
                                    items, index, mContext, Settings.getGbsettingsSectionsService(mParentSectionWidgetId),
                                    if (StringUtils.isNumeric(mParentSectionWidgetId)) Integer.parseInt(mParentSectionWidgetId) else -1, widgetId),
                                    R.anim.activity_forward_enter_lateral_animation,
                                    R.anim.activity_forward_exit_lateral_animation)
                        }
                        .build()
            }
        }

        if (gbWidgetItems.isNotEmpty()) {
            // The banner is added only when at least one sound exists. With the header enabled,
            // the banner is neither flagged first nor given a top margin.
            mWidgetItems.add(GBWidgetBannerItem.Builder(mWidgetId, 106)
                    .setShouldCenterSingleItem(true)
                    .setWidgetItemsList(gbWidgetItems)
                    .setId("${mWidgetId}_BANNER")
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setShoulApplyMarginTop(!isHeaderEnabled)
                    .setShoulApplyMarginBottom(true)
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingBottom(true)
                    .setIsFirstItem(!isHeaderEnabled)
                    .setIsLastItem(true).build())
        }
        notifyDataRefreshed()
    }

    override fun applyTopBorderToHeader() = false

    override fun getHeaderType() = 98

    override fun hasLimitedWidgetItems() = true
}
