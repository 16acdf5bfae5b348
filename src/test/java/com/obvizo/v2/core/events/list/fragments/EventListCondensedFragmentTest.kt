/*
 * Runs the events list through the app itself. The floating tab bar activity starts against the
 * test content server, the "Events" tab is tapped, and the test waits for the fragment's adapter
 * to fill. Rows are read back through the adapter's indicators, where each header row carries the
 * first event of its day, and views are read through the recycler's view holders. The other tests
 * feed events straight into itemsRetrieved, or call EventUtils.getEventsByGroup, to check grouping
 * by day, ordering within a day and the dropping of ended events.
 */
package com.obvizo.v2.core.events.list.fragments

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.events.detail.activities.EventDetailClassicActivity
import com.obvizo.v2.core.events.list.indicator.EventListCondensedHeaderIndicator
import com.obvizo.v2.core.events.list.views.EventListCondensedCell
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class EventListCondensedFragmentTest {

    @get:Rule
    val contentServer = ContentServerRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app and taps its "Events" tab, the section events. */
    private fun openEventsTab(): Pair<FloatingTabBarRootBrowsingActivity, EventListCondensedFragment> {
        val activity = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        // Lets the activity finish the work it posted at start before the tab bar is searched.
        idle()
        activity.findViewById<ViewGroup>(R.id.layout_menu_elements_container).children
            .filterIsInstance<FloatingTabBarBottomMenuItemView>().first { it.viewTextTitle.text == "Events" }.performClick()
        idle()
        val list = activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) as EventListCondensedFragment
        // Content arrives from the server off the main thread, so the looper is run in a loop with
        // real sleeps for up to 5 seconds until the adapter has items. If it is still empty, the
        // tests fail on their own assertions.
        val end = System.currentTimeMillis() + 5000
        while (list.recyclerAdapter.itemCount == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
        return activity to list
    }

    /** The rows of the list: "header <id of its first event>" or "<id of the event>". */
    private fun EventListCondensedFragment.rows() = recyclerAdapter.gbListRecycleViewIndicatores.map {
        (if (it is EventListCondensedHeaderIndicator) "header " else "") + (it.objectData as GBEvent).id
    }

    /**
     * Only rows that are already laid out have a view holder, so the position must be on screen.
     */
    private fun <T : View> EventListCondensedFragment.row(position: Int): T {
        @Suppress("UNCHECKED_CAST")
        return recyclerView.findViewHolderForAdapterPosition(position)!!.itemView as T
    }

    @Test
    fun headerCellsGroupTheEventsOfTheServerByDayAndATapOpensTheDetailOfTheEvent() {
        val (activity, list) = openEventsTab()

        // Three events on three different days give a header before each event.
        assertEquals(listOf("header events-1", "events-1", "header events-2", "events-2", "header events-3", "events-3"), list.rows())
        assertEquals("Tuesday 1 December", list.row<EventListCondensedHeaderCell>(0).mCellDate.text.toString())
        val cell = list.row<EventListCondensedCell>(1)
        assertEquals("Jazz night", cell.mTitleTextView.titleView.text.toString())
        assertEquals("1 Main Street", cell.mAddressTextView.text.toString())

        // the decoration writes the day of the first event under it in the sticky header cell, shown above the list
        val sticky = (list.recyclerView.parent.parent as ViewGroup).children.filterIsInstance<EventListCondensedHeaderCell>().single()
        // Drawing runs the item decorations, and that is what updates the sticky header.
        val canvas = Canvas(Bitmap.createBitmap(list.recyclerView.width, list.recyclerView.height, Bitmap.Config.ARGB_8888))
        list.recyclerView.draw(canvas)
        assertEquals(View.VISIBLE, sticky.visibility)
        assertEquals("Tuesday 1 December", sticky.mCellDate.text.toString())
        // Scrolls until the second header's top passes the list's top padding by one pixel; after
        // the next draw the sticky header shows the second day.
        list.recyclerView.scrollBy(0, list.row<View>(2).top - list.recyclerView.paddingTop + 1)
        list.recyclerView.draw(canvas)
        assertEquals("Wednesday 2 December", sticky.mCellDate.text.toString())

        // a tap on a header opens nothing, a tap on an event opens its detail
        list.row<View>(2).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        list.row<View>(3).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(EventDetailClassicActivity::class.java.name, intent.component!!.className)
        // The detail activity is built from the captured intent, to check that the intent carries
        // the event the detail shows.
        val detail = Robolectric.buildActivity(EventDetailClassicActivity::class.java, intent).setup().get()
        assertEquals("Farmers market", detail.findViewById<TextView>(R.id.item_detail_title).text.toString())
        assertEquals("2037-12-02 · 2 Main Street", detail.findViewById<TextView>(R.id.item_detail_infos).text.toString())
    }

    @Test
    fun eventsOfTheSameDayShareOneHeaderAndEndedEventsAreLeftOut() {
        val (_, list) = openEventsTab()
        // Midnight at the start of tomorrow, local time, so every added event is placed relative
        // to one fixed point.
        val tomorrow = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val hour = 3_600_000L
        fun event(id: String, start: Long, end: Long) = GBItem.fromJson(ObjectMapper().readTree(
            """{"id": "$id", "type": "event", "title": "$id",
               "date": "${GBItem.formatDate(Date(start))}", "endDate": "${GBItem.formatDate(Date(end))}"}"""))

        // The events are passed out of start order to check the sorting. "morning" at +10 h comes
        // before "evening" at +18 h under one header, "next-day" at +34 h falls on the following
        // day, and "ended" finished two days before tomorrow.
        list.itemsRetrieved(IDataManager.ItemsContainer("events", 0, 1, arrayListOf(
            event("ended", tomorrow - 72 * hour, tomorrow - 48 * hour),
            event("evening", tomorrow + 18 * hour, tomorrow + 20 * hour),
            event("morning", tomorrow + 10 * hour, tomorrow + 11 * hour),
            event("next-day", tomorrow + 34 * hour, tomorrow + 35 * hour)), false))
        idle()

        // Events on the same day share one header, named after the earliest event of that day.
        assertEquals(listOf("header morning", "morning", "evening", "header next-day", "next-day"), list.rows())
        assertTrue(list.getmItemsList().none { it.id == "ended" })
    }

    @Test
    fun aLongEventIsRepeatedUnderEachDayBeforeItsLast() {
        val tomorrow = LocalDate.now().plusDays(1)
        fun event(id: String, start: LocalDate, end: LocalDate) = GBItem.fromJson(ObjectMapper().readTree(
            """{"id": "$id", "type": "event", "title": "$id",
               "date": "${GBItem.formatDate(Date.from(start.atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant()))}",
               "endDate": "${GBItem.formatDate(Date.from(end.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()))}"}""")) as GBEvent

        // "fair" runs from 10:00 tomorrow to 12:00 two days later. It is expected under tomorrow
        // and the day after, but not under its last day; the one-day "concert" appears only under
        // its own day.
        val groups = EventUtils.getEventsByGroup(listOf(
            event("fair", tomorrow, tomorrow.plusDays(2)),
            event("concert", tomorrow.plusDays(4), tomorrow.plusDays(4))), BulletDisplayType.HOUR, true)

        // Keys are converted to local dates so the map can be compared with LocalDate values.
        val days = groups.mapKeys { it.key.toInstant().atZone(ZoneId.systemDefault()).toLocalDate() }.mapValues { (_, events) -> events.map { it.id } }
        assertEquals(mapOf(tomorrow to listOf("fair"), tomorrow.plusDays(1) to listOf("fair"), tomorrow.plusDays(4) to listOf("concert")), days)
    }
}
