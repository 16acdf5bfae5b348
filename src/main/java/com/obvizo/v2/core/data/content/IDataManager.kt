package com.obvizo.v2.core.data.content

import com.obvizo.v2.core.data.models.content.GBItem

/**
 * The listeners of the content requests of [DataManager].
 */
interface IDataManager {

    /**
     * The items of one page of a section (or of one of its subsections), as the content server sent them.
     */
    class ItemsContainer(
        val sectionId: String,
        val subsectionIndex: Int,
        val page: Int,
        val items: ArrayList<GBItem>,
        val hasMore: Boolean
    )

    /** Receives, on the main thread, the items asked with [DataManager.getItems]. */
    interface ItemsListener {
        fun itemsRetrieved(container: ItemsContainer)

        /**
         * Empty by default, so a listener that ignores failures need not override it. The section,
         * subsection and page tell which of several pending requests failed.
         */
        fun itemsRequestFailed(sectionId: String, subsectionIndex: Int, page: Int) {}
    }

    /** Receives, on the main thread, the local file of an image asked with [DataManager.getItemPhoto]. */
    interface ImageListener {
        fun imageRetrieved(photoId: String?, absoluteUrl: String)
    }
}
