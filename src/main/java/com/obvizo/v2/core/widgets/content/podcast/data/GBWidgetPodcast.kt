/*
 * Widget item carrying one sound and a PlayerSound list, both written by its Builder into the item
 * it wraps; each setter returns the Builder so calls chain.
 */
package com.obvizo.v2.core.widgets.content.podcast.data

import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.widgets.GBWidgetItem

/**
 * A widget item showing a sound, with the playlist of the widget it is played in.
 */
class GBWidgetPodcast : GBWidgetItem() {

    /**
     * Lateinit: reading it before setGBSound runs throws.
     */
    lateinit var gbSound: GBSound
        private set

    /**
     * Stays an empty list when setPlaylist is not called.
     */
    var playlist: List<PlayerSound> = emptyList()
        private set

    class Builder(widgetId: String?, itemType: Int) :
        GBWidgetItem.Builder<GBWidgetPodcast.Builder>(GBWidgetPodcast(), widgetId, itemType) {

        fun setGBSound(sound: GBSound): GBWidgetPodcast.Builder {
            (itemBuilt as GBWidgetPodcast).gbSound = sound
            return this
        }

        fun setPlaylist(playlist: List<PlayerSound>): GBWidgetPodcast.Builder {
            (itemBuilt as GBWidgetPodcast).playlist = playlist
            return this
        }
    }
}
