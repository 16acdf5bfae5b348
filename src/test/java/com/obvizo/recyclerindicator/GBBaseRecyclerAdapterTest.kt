/*
 * Checks the base recycler adapter in two real lists, with the content server rule running. The
 * condensed event list must group events under day headers, bind each indicator to a cell of the
 * matching class, and report a click with the event and its position. The fullscreen other menu of
 * the floating tab bar root must give each link its own view type and its own cell. idle drains
 * the main looper so adapter updates, layout and clicks finish before the asserts.
 */
package com.obvizo.recyclerindicator

import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.R
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.adapters.EventListCondensedAdapter
import com.obvizo.v2.core.events.list.indicator.EventListCondensedHeaderIndicator
import com.obvizo.v2.core.events.list.indicator.EventListCondensedIndicator
import com.obvizo.v2.core.events.list.views.EventListCondensedCell
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenRootMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GBBaseRecyclerAdapterTest {

    @get:Rule
    val contentServer = ContentServerRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The id, title and date are pasted into the JSON without escaping, so they must not contain
     * quotes; the end date equals the start date.
     */
    private fun event(id: String, title: String, date: String) = GBEvent(ObjectMapper().readTree(
        """{"id": "$id", "type": "event", "title": "$title", "date": "$date", "endDate": "$date"}"""))

    /**
     * Only laid-out positions have a holder; for any other position the result is null and the
     * cast throws.
     */
    private fun RecyclerView.holder(position: Int) = findViewHolderForAdapterPosition(position) as GBRecyclerViewHolder<*>

    @Test
    fun eachEventGetsItsCellAndAClickReachesTheListenerWithItsIndicator() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = GBRecyclerView(activity)
        activity.setContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val adapter = EventListCondensedAdapter(activity, "events", 0)
        list.setGBAdapter(adapter)
        val clicks = mutableListOf<Pair<Any?, Int>>()
        // Each click is recorded as the indicator's data and its position, to check which object
        // and row reached the listener.
        adapter.setOnClickRecyclerAdapterViewListener { _, indicator, position -> clicks += indicator.objectData to position }

        val concert = event("e1", "Concert", "2099-03-01T10:00:00+00:00")
        val market = event("e2", "Market", "2099-03-01T11:00:00+00:00")
        val cinema = event("e3", "Cinema", "2099-03-02T10:00:00+00:00")
        // The events are given out of order; the adapter sorts them and puts a header before each
        // day, which makes five rows for three events over two days.
        adapter.addListData(mutableListOf(cinema, concert, market), true)
        idle()

        assertTrue((list.layoutManager as LinearLayoutManager).orientation == RecyclerView.VERTICAL)
        // one header a day, then the day's events in date order
        assertEquals(listOf(EventListCondensedHeaderIndicator::class, EventListCondensedIndicator::class, EventListCondensedIndicator::class,
                EventListCondensedHeaderIndicator::class, EventListCondensedIndicator::class),
                adapter.gbListRecycleViewIndicatores.map { it::class })
        // Positions 1, 2 and 4 hold events in sorted order; 0 and 3 are headers, which must show
        // some date text.
        val titles = mapOf(1 to "Concert", 2 to "Market", 4 to "Cinema")
        for (position in 0 until adapter.itemCount) {
            val holder = list.holder(position)
            // The holder must keep the very indicator object the adapter holds at that position.
            assertSame(adapter.getGBRecycleViewIndicator(position), holder.currentRecyclerViewIndicator)
            val cell = holder.view
            if (position in titles) {
                assertEquals(titles[position], (cell as EventListCondensedCell).mTitleTextView.titleView.text.toString())
            } else {
                assertTrue((cell as EventListCondensedHeaderCell).mCellDate.text.isNotEmpty())
            }
        }

        // the indicators of one kind share a view type, the headers have another
        val types = (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
        // Both headers share one view type and all three events share another, different one, so
        // cells of each kind can be reused.
        assertEquals(types[0], types[3])
        assertEquals(setOf(types[1]), setOf(types[1], types[2], types[4]))
        assertNotEquals(types[0], types[1])

        // A click on Market at position 2 is reported; the click on the header at 0 adds nothing,
        // so exactly one pair is recorded.
        list.holder(2).itemView.performClick()
        list.holder(0).itemView.performClick() // headers take the click without reporting it
        assertEquals(listOf<Pair<Any?, Int>>(market to 2), clicks)
    }

    @Test
    fun theOtherMenuLinksForbidReuseSoEachGetsAViewTypeOfItsOwn() {
        val activity = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        idle()
        // The last item of the bottom bar opens the other menu as a fullscreen view in the root
        // container; single throws if there are none or several.
        activity.findViewById<ViewGroup>(R.id.layout_menu_elements_container).children
            .filterIsInstance<FloatingTabBarBottomMenuItemView>().last().performClick()
        idle()
        val menu = activity.rootContainer.children.filterIsInstance<FloatingTabBarFullscreenRootMenuView>().single()
        val list = menu.findViewById<GBRecyclerView>(R.id.root_menu_recyclerview)
        val adapter = list.adapter as GBBaseRecyclerAdapter<*>

        // The menu's six links in order, read from the browsing element id of each indicator.
        assertEquals(listOf("podcasts", "maps-split", "articles-enriched", "maps-visual", "form", "profile"),
                adapter.gbListRecycleViewIndicatores.map { (it.objectData as GBBaseBrowsingElementItem).elementId })
        val types = (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
        // Six rows get six different view types, and asking again gives the same types, so each
        // position keeps a stable type.
        assertEquals(adapter.itemCount, types.toSet().size)
        assertEquals(types, (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        val cells = (0 until adapter.itemCount).map { list.holder(it).itemView }
        // Each row is bound to a different view, so no two links share a cell.
        assertEquals(adapter.itemCount, cells.toSet().size)
    }
}
