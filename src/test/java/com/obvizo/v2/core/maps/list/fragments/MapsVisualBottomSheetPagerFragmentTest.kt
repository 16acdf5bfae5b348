package com.obvizo.v2.core.maps.list.fragments

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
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
        val screen = activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) as MapsVisualBottomSheetPagerFragment

        // the visual cells of the places in the bottom sheet, a marker for each place on the map
        waitUntil { screen.getBottomSheet().all(MapsListVisualCell::class.java).isNotEmpty() }
        assertEquals(listOf("Lighthouse", "Botanical garden"),
            screen.getBottomSheet().all(MapsListVisualCell::class.java).map { it.mTitleView.titleView.text.toString() })
        lateinit var map: GoogleMap
        screen.getMapContainer().all(MapView::class.java).single().getMapAsync { map = it }
        idle()
        assertEquals(listOf("Lighthouse" to (48.8566f to 2.3522f), "Botanical garden" to (48.8606f to 2.3376f), "Old bridge" to (48.853f to 2.3499f)),
            map.markers.map { it.title to (it.position.latitude.toFloat() to it.position.longitude.toFloat()) })

        // a marker tap lowers the sheet and shows the place's card in the slider; the list button opens the sheet again
        val sheet = screen.getBottomSheet().bottomSheetBehavior
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, sheet.state)
        map.onMarkerClickListener.onMarkerClick(map.markers[1])
        idle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        val slider = screen.getMapSlider()!!.recyclerView
        assertEquals(View.VISIBLE, slider.visibility)
        val card = slider.all(MapSliderCell::class.java).filter { it.left >= 0 }.minBy { it.left }
        assertEquals("Botanical garden", card.titleView.titleView.text.toString())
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
}
