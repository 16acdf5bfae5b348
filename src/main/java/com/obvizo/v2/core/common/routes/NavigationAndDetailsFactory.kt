package com.obvizo.v2.core.common.routes

import android.content.Context
import android.content.Intent
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.events.detail.activities.EventDetailClassicActivity
import com.obvizo.v2.core.maps.detail.activities.MapsDetailGrenadineActivity
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSlideGrenadineActivity
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity
import com.obvizo.v2.data.SettingsConstants

/**
 * Builds the intents opening the detail screens of the items of a list.
 *
 * A detail screen receives the section id ([EXTRA_SECTION_ID]), the ids of the items of the list
 * ([EXTRA_ITEMS_IDS], the items themselves being read with `DataManager.getItemFromCacheForDetails`) and the
 * position of the item to show in that list ([EXTRA_SELECTED_ITEM]).
 */
object NavigationAndDetailsFactory {

    /**
     * The detail screens read their extras back with these same keys.
     */
    const val EXTRA_SECTION_ID = "sectionIndex"
    const val EXTRA_SELECTED_ITEM = "selectedItem"
    const val EXTRA_ITEMS_IDS = "itemsIds"
    /**
     * Only the article and sound intents carry a subsection index; the others leave it absent.
     */
    const val EXTRA_SUBSECTION_INDEX = "subsectionIndex"
    const val EXTRA_SERVICE = "service"
    const val EXTRA_PLAYLIST_ID = "playlistId"

    /**
     * Adds the subsection index on top of the extras common to all details.
     */
    @JvmStatic
    fun createArticleDetailIntent(sectionId: String?, items: List<GBItem?>, position: Int, context: Context?,
                                  subsectionIndex: Int): Intent =
        createDetailIntent(context, ArticleDetailClassicActivity::class.java, sectionId, items, position)
            .putExtra(EXTRA_SUBSECTION_INDEX, subsectionIndex)

    @JvmStatic
    fun createEventDetailIntent(sectionId: String?, items: List<GBItem?>, position: Int, context: Context?): Intent =
        createDetailIntent(context, EventDetailClassicActivity::class.java, sectionId, items, position)

    @JvmStatic
    fun createVideoDetailIntent(sectionId: String?, items: List<GBItem?>, position: Int, context: Context?): Intent =
        createDetailIntent(context, VideoDetailClassicActivity::class.java, sectionId, items, position)

    @JvmStatic
    fun createMapDetailIntent(sectionId: String?, items: List<GBItem?>, position: Int, context: Context?): Intent =
        createDetailIntent(context, MapsDetailGrenadineActivity::class.java, sectionId, items, position)

    /**
     * @param service the service of the sounds (podcasts)
     * @param playlistId the id of the playlist the sounds are played in
     */
    @JvmStatic
    fun createSoundDetailIntent(sectionId: String?, items: List<GBItem?>, position: Int, context: Context?,
                                service: SettingsConstants.Service, subsectionIndex: Int, playlistId: String?): Intent =
        createDetailIntent(context, SoundPodcastDetailToolbarSlideGrenadineActivity::class.java, sectionId, items, position)
            .putExtra(EXTRA_SERVICE, service)
            .putExtra(EXTRA_SUBSECTION_INDEX, subsectionIndex)
            .putExtra(EXTRA_PLAYLIST_ID, playlistId)

    /**
     * Only the ids travel in the intent. A null item becomes an empty id, so positions still match
     * the list. Example: items [a, null, c] and position 2 give ids ["a", "", "c"], with "c"
     * selected.
     */
    private fun createDetailIntent(context: Context?, activityClass: Class<*>, sectionId: String?,
                                   items: List<GBItem?>, position: Int): Intent =
        Intent(context, activityClass)
            .putExtra(EXTRA_SECTION_ID, sectionId)
            .putExtra(EXTRA_SELECTED_ITEM, position)
            .putStringArrayListExtra(EXTRA_ITEMS_IDS, ArrayList(items.map { it?.id.orEmpty() }))
}
