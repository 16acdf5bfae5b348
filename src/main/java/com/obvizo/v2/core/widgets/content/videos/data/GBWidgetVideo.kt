/*
 * Widget item carrying one video, which its Builder stores by casting the item it wraps to
 * GBWidgetVideo.
 */
package com.obvizo.v2.core.widgets.content.videos.data

import com.obvizo.v2.core.data.models.content.GBVideo
import com.obvizo.v2.core.widgets.GBWidgetItem

/**
 * A widget item showing a video.
 */
class GBWidgetVideo : GBWidgetItem() {

    /**
     * Reading video before setVideo has run throws, as it is lateinit.
     */
    lateinit var video: GBVideo
        private set

    class Builder(widgetId: String?, itemType: Int) :
        GBWidgetItem.Builder<GBWidgetVideo.Builder>(GBWidgetVideo(), widgetId, itemType) {

        fun setVideo(video: GBVideo): GBWidgetVideo.Builder {
            (itemBuilt as GBWidgetVideo).video = video
            return this
        }
    }
}
