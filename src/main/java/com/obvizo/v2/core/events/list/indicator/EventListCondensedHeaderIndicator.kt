package com.obvizo.v2.core.events.list.indicator

import android.content.Context
import android.view.ViewGroup
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell.EventListCondensedHeaderCellUIParameters

/**
 * Sub-level indicator for the headers in the condensed list
 */
class EventListCondensedHeaderIndicator(item: GBEvent) : GBRecyclerViewIndicator<EventListCondensedHeaderCell,
        GBEvent, EventListCondensedHeaderCell.EventListCondensedHeaderCellUIParameters>(item) {

    /**
     * Creates the GBView for this indicator
     * @param context Context
     * @param parent ViewGroup
     * @return GBView?
     */
    override fun getViewCell(context: Context, parent: ViewGroup): EventListCondensedHeaderCell? {
        // A new cell is built on every call, so this never returns null despite the nullable type.
        return EventListCondensedHeaderCell(context)
    }

    /**
     * Initializes the GBView cell states
     * Applies the UI parameters to the cell
     * @param gbRecyclerViewHolder GBRecyclerViewHolder<EventListCondensedHeaderCell>
     * @param uiParameters EventListCondensedHeaderCellUIParameters
     */
    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<EventListCondensedHeaderCell>,
        uiParameters: EventListCondensedHeaderCellUIParameters
    ) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    /**
     * Refreshes the content of the cell
     * Fills it with data from [objectData], and applies the UI parameters to it
     * @param viewHolder GBRecyclerViewHolder<EventListCondensedHeaderCell>
     * @param adapter GBBaseRecyclerAdapter<*>
     * @param uiParameters EventListCondensedHeaderCellUIParameters
     * @param position Int
     * @param columnPosition Int
     */
    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<EventListCondensedHeaderCell>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: EventListCondensedHeaderCellUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        with(viewHolder.view) {
            // The header text depends on the section's bullet display setting as well as the
            // event.
            mCellDate.text = EventUtils.getHeaderCondensedText(objectData, uiParameters.mBulletDisplay)
        }
        // Headers consume clicks without any action
        viewHolder.view.setOnClickListener {
        }
    }

    /**
     * Returns the UI parameters for the cell to be used to be initialized with
     * @param sectionId String
     * @return EventListCondensedHeaderCellUIParameters?
     */
    override fun getUIParameters(sectionId: String): EventListCondensedHeaderCellUIParameters {
        // Without horizontal margins, the header background is forced to sharp corners, matching
        // the condensed cells, which clear their background in the same case. With margins, the
        // generated shape type is kept.
        return EventListCondensedHeaderCellUIParameters().generateParameters(sectionId).apply {
            if (!hasHorizontalMargins()) {
                mBackgroundShape.type = GBUIShape.ShapeType.SHARP
            }
        }
    }

}
