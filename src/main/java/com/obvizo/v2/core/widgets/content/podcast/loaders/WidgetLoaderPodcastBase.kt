/*
 * Rebuilds, on each call, the track list shared by the podcast widget loaders, keeping only
 * GBSound entries and converting them in their original order. Subclasses call it before building
 * their cards so that the cards can reference the filled list.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders

import android.content.Context

import com.obvizo.v2.core.common.music.GBSoundDataParser
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent

import kotlin.math.min

abstract class WidgetLoaderPodcastBase(private val context: Context, val widgetId: String, private val listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener) {

    //track list for the GBPlayer
    protected val widgetPlaylist = ArrayList<PlayerSound>()

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?) {
        widgetPlaylist.clear()
        // A null list leaves the playlist empty. When the list is limited, 5 items with mNbItems 3
        // give at most 3 tracks, or fewer if some of them are not GBSound.
        itemsList?.let { items ->
            (if (hasLimitedWidgetItems()) items.subList(0, min(items.size, mNbItems)) else items)
                    .mapNotNull { data -> (data as? GBSound)?.let { sound -> widgetPlaylist.add(GBSoundDataParser.parseGBSoundToGBPlayerSound(sound)) } }
        }
    }

    abstract fun hasLimitedWidgetItems() : Boolean
}
