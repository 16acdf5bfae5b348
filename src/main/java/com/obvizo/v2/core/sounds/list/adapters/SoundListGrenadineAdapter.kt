/*
 * Feeds a single-column linear list of sounds. Each incoming batch becomes one
 * SoundListGrenadineIndicator per sound, and the indicators are handed to the base adapter through
 * addGBListIndicators. Every indicator in a batch gets the same playlist, built from the whole
 * batch, along with the subsection index given to the constructor.
 */
package com.obvizo.v2.core.sounds.list.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.music.GBSoundDataParser
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.sounds.list.indicators.SoundListGrenadineIndicator

class SoundListGrenadineAdapter(
    c: Context,
    sectionId: String?,
    private val subsectionIndex : Int
) : GBBaseRecyclerAdapter<GBSound>(c, sectionId) {

    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType =
        GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount(): Int = 1


    /**
     * Holds only the latest non-null batch, because addListData clears it first whatever the value
     * of cleanListBefore.
     */
    private var mListData =  ArrayList<GBSound>()

    override fun addListData(listData: List<GBSound>?, cleanListBefore: Boolean) {
        val indicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()

        // A null list adds no indicators and leaves mListData as it was, but an empty list and
        // cleanListBefore are still passed on to addGBListIndicators.
        listData?.let {
            // The playlist is parsed once per batch, not once per sound, so a batch of 10 sounds
            // yields 10 indicators that share one playlist.
            val playerSoundList = GBSoundDataParser.parseListGBSoundToPlaylist(listData)

            listData.forEach {
                val indicator = SoundListGrenadineIndicator(it, playerSoundList, subsectionIndex)
                indicators.add(indicator)
            }

            mListData.clear()
            mListData.addAll(listData)
        }

        addGBListIndicators(indicators, cleanListBefore)
    }
}
