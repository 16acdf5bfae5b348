package com.obvizo.v2.core.events.list.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.fragments.EventListCondensedFragment
import com.obvizo.v2.data.Settings

/**
 * Pages of an event section: one list of events per subsection.
 */
class EventListPagerAdapter(fragment: Fragment,
                            private val sectionId: String,
                            private val mapsListListener: MapsListListener?) : FragmentStateAdapter(fragment) {

    /**
     * Told the events of a subsection, to show them as places on a map.
     */
    interface MapsListListener {
        fun refreshMapPlaces(places: List<GBEvent>, subsectionIndex: Int)
    }

    /**
     * There is always at least one page, even for a section with no subsection. The page position
     * is passed on as the subsection index.
     */
    override fun getItemCount(): Int = maxOf(Settings.getGbsettingsSectionsSubsectionsCount(sectionId), 1)

    override fun createFragment(position: Int): Fragment =
        EventListCondensedFragment.newInstance(sectionId, position, mapsListListener)
}
