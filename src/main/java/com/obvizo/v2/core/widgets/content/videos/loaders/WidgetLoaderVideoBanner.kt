/*
 * Keeps the GBVideo entries of the section's items, up to mNbItems, and builds one GBWidgetVideo
 * cell per video with first and last flags and a click that opens the video detail. It then wraps
 * the cells in a single banner item and calls notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders

import android.content.Context
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBVideo
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo

/**
 * Loader of a widget showing the videos of its section in a banner of cells of [widgetType]
 * (immersive cards or visual cards).
 */
class WidgetLoaderVideoBanner(
    context: Context,
    widgetId: String,
    listener: WidgetLoader.WidgetLoaderListener,
    private val widgetType: Int
) :
    WidgetLoaderContent(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?) {
        // A null list counts as empty, and other item types are dropped before the cap: with
        // mNbItems 3 and two articles followed by four videos, the first three videos are kept.
        val items = (itemsList ?: ArrayList()).filterIsInstance<GBVideo>().take(mNbItems)
        // Cleared so a reload replaces the previous banner.
        mWidgetItems.clear()

        val cells = items.mapIndexed { index, video ->
            GBWidgetVideo.Builder(mWidgetId, widgetType)
                .setVideo(video)
                .setId(video.id)
                .setIsFirstItem(index == 0)
                .setIsLastItem(index == items.size - 1)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setClickListener {
                    startActivityWithAnim(
                        NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, index, mContext),
                        R.anim.activity_forward_enter_lateral_animation,
                        R.anim.activity_forward_exit_lateral_animation
                    )
                }
                .build()
        }

        // With no video no banner is added, yet notifyDataRefreshed still runs.
        if (cells.isNotEmpty()) {
            mWidgetItems.add(buildBanner(cells))
        }
        notifyDataRefreshed()
    }

    override fun applyTopBorderToHeader(): Boolean = false
}
