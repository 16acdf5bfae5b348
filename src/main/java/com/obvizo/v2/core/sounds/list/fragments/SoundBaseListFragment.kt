package com.obvizo.v2.core.sounds.list.fragments

import android.view.View
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.music.utils.ICommonSoundContainerInterface

/**
 * List of the sounds of a section (or of one of its subsections). The sounds of the list make one playlist,
 * whose id is the section id followed by the subsection index.
 */
abstract class SoundBaseListFragment : AbsAutomaticLoadMoreListFragment(), ICommonSoundContainerInterface {

    /**
     * Called when the user clicks a sound cell of the list.
     */
    abstract override fun processOnCellClick(cell: View, viewIndicator: GBRecyclerViewIndicator<*, *, *>, listPosition: Int)

    /**
     * The section id and subsection index are joined as text: section "abc" with index 2 gives
     * "abc2".
     */
    override fun getPlaylistID(): String? = mSectionId + mSubsectionIndex
}
