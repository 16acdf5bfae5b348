/*
 * Checks that going back from a screen opened over Places restores the split screen with its list,
 * its markers and its shapes. Places and then Contact are opened from the more menu; back must
 * leave a MapsSplitBottomSheetPagerFragment in the content frame.
 */
package com.obvizo.v2.core.maps.list.fragments

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.all
import com.obvizo.v2.idle
import com.obvizo.v2.openFromMoreMenu
import com.obvizo.v2.waitUntil
import com.obvizo.v2.R
import com.obvizo.v2.core.maps.list.views.MapsListSplitCell
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapsSplitBottomSheetPagerFragmentTest {

    @get:Rule
    val contentServer = ContentServerRule()

    @Test
    fun backFromAScreenPushedOverThePlacesShowsTheirMapShapesAndListAgain() {
        val activity = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        idle()
        activity.openFromMoreMenu("Places")
        activity.openFromMoreMenu("Contact")

        activity.onBackPressed()
        idle()
        val screen = activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) as MapsSplitBottomSheetPagerFragment
        waitUntil { screen.getBottomSheet().all(MapsListSplitCell::class.java).isNotEmpty() }
        assertEquals("Town hall", screen.getBottomSheet().all(MapsListSplitCell::class.java).first().itemTitleView.titleView.text.toString())
        lateinit var map: GoogleMap
        // getMapAsync hands the map over in a callback, so idle has to run before map is read;
        // otherwise the lateinit throws.
        screen.getMapContainer().all(MapView::class.java).single().getMapAsync { map = it }
        idle()
        assertTrue(map.markers.map { it.title }.containsAll(listOf("Town hall", "Museum", "Central park")))
        // The shapes are awaited instead of being asserted at once, and there must be exactly one
        // of each.
        waitUntil { map.polylines.size == 1 && map.polygons.size == 1 }
    }
}
