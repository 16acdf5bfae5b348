/*
 * Builds a vertical run of podcast rows, one per GBSound in the loaded items, capped at mNbItems.
 * The base class refills the shared playlist first. Each row then receives that playlist, its
 * sound and a click handler that opens the sound detail screen with the whole capped list and the
 * row's index. Edge rows get extra spacing: the first row always gets top padding, but gets its
 * top margin and first-item flag only when the header is disabled, and the last row gets bottom
 * margin and padding.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders

import android.content.Context

import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast
import com.obvizo.v2.data.Settings

import org.apache.commons.lang3.StringUtils

import kotlin.math.min

class WidgetLoaderPodcastListGrenadinePlay(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderPodcastBase(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?) {
        super.createGBWidgetItemsFromDataList(itemsList)

        // Throws on a null list. 10 items with mNbItems 4 keep the first 4, which matches the
        // playlist cap.
        val items = ArrayList(itemsList!!.subList(0, min(itemsList.size, mNbItems)))
        mWidgetItems.clear()

        val isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId)

        // The row's parent section id comes from widget settings, while the click intent uses
        // mParentSectionWidgetId. A non-numeric parent id such as "12a" is passed as -1.
        items.forEachIndexed { index, data ->
            (data as? GBSound)?.let { sound ->
                mWidgetItems.add(GBWidgetPodcast.Builder(mWidgetId, 108)
                        .setGBSound(sound)
                        .setPlaylist(widgetPlaylist)
                        .setId(sound.id)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setIsFirstItem(index == 0 && !isHeaderEnabled)
                        .setIsLastItem(index == items.size - 1)
                        .setShoulApplyMarginTop(index == 0 && !isHeaderEnabled)
                        .setShoulApplyMarginBottom(index == items.size - 1)
                        .setShouldApplyPaddingTop(index == 0)
                        .setShouldApplyPaddingBottom(index == items.size - 1)
                        .setClickListener { _ ->
                            startActivityWithAnim(NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, index, mContext,
                                    Settings.getGbsettingsSectionsService(mParentSectionWidgetId), if (StringUtils.isNumeric(mParentSectionWidgetId)) Integer.parseInt(mParentSectionWidgetId) else -1, widgetId),
                                    R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
                        }
                        .build())
            }
        }
        notifyDataRefreshed()
    }

    override fun applyTopBorderToHeader() = true

    override fun getHeaderType() = 98

    override fun hasLimitedWidgetItems() = true
}
