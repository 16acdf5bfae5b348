/*
 * Checks the Visits screen: its bottom sheet of visual cells, its map markers, the card slider
 * that a marker tap fills, and the detail a card opens. Marker taps are made by calling the map's
 * marker listener with a marker, then idling the main looper. Two tests check that the slider and
 * markers still work once the screen is shown again, after back from a pushed screen and after
 * recreation. shownVisits and tapMarkerAndReadCard carry the steps the tests share.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.children
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.all
import com.obvizo.v2.idle
import com.obvizo.v2.openFromMoreMenu
import com.obvizo.v2.waitUntil
import com.obvizo.v2.R
import com.obvizo.v2.core.maps.detail.activities.MapsDetailGrenadineActivity
import com.obvizo.v2.core.maps.list.mapslider.MapSliderView
import com.obvizo.v2.core.maps.list.mapslider.view.MapSliderCell
import com.obvizo.v2.core.maps.list.views.MapsListVisualCell
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapsVisualBottomSheetPagerFragmentTest {

    @get:Rule
    val contentServer = ContentServerRule()

    @Test
    fun theMapShowsThePlacesAMarkerTapShowsItsCardInTheSliderAndTheCardOpensItsDetail() {
        val activity = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        idle()
        activity.openFromMoreMenu("Visits")

        // the visual cells of the places in the bottom sheet, a marker for each place on the map
        val screen = shownVisits(activity)
        assertEquals(listOf("Lighthouse", "Botanical garden"),
            screen.getBottomSheet().all(MapsListVisualCell::class.java).map { it.mTitleView.titleView.text.toString() })
        lateinit var map: GoogleMap
        screen.getMapContainer().all(MapView::class.java).single().getMapAsync { map = it }
        idle()
        // Positions are compared as Float pairs so the map's doubles match the literals at float
        // precision; the map holds three markers while the sheet lists two cells.
        assertEquals(listOf("Lighthouse" to (48.8566f to 2.3522f), "Botanical garden" to (48.8606f to 2.3376f), "Old bridge" to (48.853f to 2.3499f)),
            map.markers.map { it.title to (it.position.latitude.toFloat() to it.position.longitude.toFloat()) })

        // a marker tap lowers the sheet and shows the place's card in the slider; the list button opens the sheet again
        val sheet = screen.getBottomSheet().bottomSheetBehavior
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, sheet.state)
        // Calls the listener directly with the second marker, as a tap on it would.
        map.onMarkerClickListener.onMarkerClick(map.markers[1])
        idle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        val slider = screen.getMapSlider()!!.recyclerView
        assertEquals(View.VISIBLE, slider.visibility)
        // A cell partly scrolled off the slider's left edge has a negative left; of the others,
        // the leftmost is the card in front. minBy throws if no cell qualifies.
        val card = slider.all(MapSliderCell::class.java).filter { it.left >= 0 }.minBy { it.left }
        assertEquals("Botanical garden", card.titleView.titleView.text.toString())
        // The map container holds a single ImageButton, the list button; single fails if there are
        // more.
        screen.getMapContainer().all(ImageButton::class.java).single().performClick()
        idle()
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, sheet.state)

        // the card opens the place's detail
        card.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MapsDetailGrenadineActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(MapsDetailGrenadineActivity::class.java, intent).setup().get()
        assertEquals("Botanical garden", detail.findViewById<TextView>(R.id.map_title).text.toString())
    }

    @Test
    fun backFromAScreenPushedOverTheVisitsDrawsTheMapUnderTheSliderAndAMarkerTapShowsItsCard() {
        val activity = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        idle()
        activity.openFromMoreMenu("Visits")
        shownVisits(activity)
        activity.openFromMoreMenu("Contact")

        activity.onBackPressed()
        idle()
        val screen = shownVisits(activity)
        val layers = (screen.getMapContainer() as ViewGroup).children.toList()
        // A ViewGroup draws its children in order, so indexes 0, 1 and 2 for map, slider and
        // button mean the map lies under the other two.
        assertEquals(listOf(0, 1, 2), listOf(layers.indexOfFirst { it.all(MapView::class.java).isNotEmpty() },
            layers.indexOfFirst { it is MapSliderView }, layers.indexOfFirst { it is ImageButton }))
        assertEquals("Botanical garden", tapMarkerAndReadCard(screen, 1))
    }

    @Test
    fun theVisitsMadeAgainAfterARotationShowTheirMarkersAndAMarkerTapShowsItsCard() {
        val controller = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup()
        idle()
        controller.get().openFromMoreMenu("Visits")
        shownVisits(controller.get())

        // recreate() destroys the activity and builds a new one from its saved state, so
        // shownVisits reads the fragment the new activity restored.
        val activity = controller.recreate().get()
        idle()
        assertEquals("Old bridge", tapMarkerAndReadCard(shownVisits(activity), 2))
    }

    /** The Visits shown by [activity], once the bottom sheet holds their places */
    private fun shownVisits(activity: FloatingTabBarRootBrowsingActivity): MapsVisualBottomSheetPagerFragment {
        // The cast fails if the content frame holds any other fragment.
        val screen = activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) as MapsVisualBottomSheetPagerFragment
        waitUntil { screen.getBottomSheet().all(MapsListVisualCell::class.java).isNotEmpty() }
        return screen
    }

    /** Taps the marker of the place at [position] and reads the title of the card shown in the slider */
    private fun tapMarkerAndReadCard(screen: MapsVisualBottomSheetPagerFragment, position: Int): String {
        lateinit var map: GoogleMap
        screen.getMapContainer().all(MapView::class.java).single().getMapAsync { map = it }
        idle()
        // The markers must be the three places in this order before the tap, so position picks a
        // known place, e.g. 2 is Old bridge.
        assertEquals(listOf("Lighthouse", "Botanical garden", "Old bridge"), map.markers.map { it.title })
        map.onMarkerClickListener.onMarkerClick(map.markers[position])
        idle()
        val slider = screen.getMapSlider()!!.recyclerView
        return slider.all(MapSliderCell::class.java).filter { it.left >= 0 }.minBy { it.left }.titleView.titleView.text.toString()
    }
}
