/*
 * Fills the condensed event list. EventUtils groups the events using the section's bullet-display
 * and repeat-event settings. Each group becomes one header indicator followed by one indicator per
 * event, shown in a single-column linear list.
 */
package com.obvizo.v2.core.events.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.indicator.EventListCondensedHeaderIndicator
import com.obvizo.v2.core.events.list.indicator.EventListCondensedIndicator
import com.obvizo.v2.data.Settings

class EventListCondensedAdapter(c: Context, sectionId: String?, subsectionIndex: Int) : GBBaseRecyclerAdapter<GBEvent>(c, sectionId) {

    private val subsectionIndex = subsectionIndex

    override fun addListData(listData: MutableList<GBEvent>?, cleanListBefore: Boolean) {
        val gbRecyclerViewIndicatorList: MutableList<GBRecyclerViewIndicator<*, *, *>> = mutableListOf()
        listData?.let {
            EventUtils.getEventsByGroup(it, Settings.getGbsettingsSectionsBulletDisplay(mSectionId), Settings.getGbsettingsSectionsRepeatevents(mSectionId)).apply {
                this.forEach {
                    val currentEventDate = it.value
                    // The header takes its data from the group's first event, so this relies on
                    // every group holding at least one event.
                    gbRecyclerViewIndicatorList.add(EventListCondensedHeaderIndicator(currentEventDate[0]))
                    currentEventDate.forEachIndexed { eventIndex, event ->
                        val indicatorToAdd = EventListCondensedIndicator(event)
                        // Only each group's final event is flagged; for example, a group of three
                        // flags index 2.
                        indicatorToAdd.setMIsLastInGroup(eventIndex == currentEventDate.size - 1)
                        gbRecyclerViewIndicatorList.add(indicatorToAdd)
                    }
                }
            }
            // A null list adds nothing, so the list is not cleared even when cleanListBefore is
            // true.
            addGBListIndicators(gbRecyclerViewIndicatorList, cleanListBefore)
        }
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
