/*
 * Opens a place from the Places list, reaches its detail and reads the titles of the buttons on
 * the page shown, to check when the route button is offered. Each call to detailButtons builds its
 * own root activity, so the two assertions share no screen.
 */
package com.obvizo.v2.core.maps.detail.views

import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.all
import com.obvizo.v2.idle
import com.obvizo.v2.openFromMoreMenu
import com.obvizo.v2.scrollListOf
import com.obvizo.v2.waitUntil
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.maps.detail.activities.MapsDetailGrenadineActivity
import com.obvizo.v2.core.maps.list.views.MapsListSplitCell
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapsDetailGrenadineButtonsContainerTest {

    @get:Rule
    val contentServer = ContentServerRule()

    /** The titles of the buttons of the detail of the place [title], opened from its cell at [position] in the Places list */
    private fun detailButtons(position: Int, title: String): List<String> {
        val activity = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        idle()
        activity.openFromMoreMenu("Places")
        // The list fills in asynchronously, so the click waits until at least one cell is present.
        waitUntil { activity.window.decorView.all(MapsListSplitCell::class.java).isNotEmpty() }
        activity.window.decorView.scrollListOf(MapsListSplitCell::class.java, position)
        // single fails unless exactly one cell on screen has this title, which is why the list is
        // scrolled to the position first.
        activity.window.decorView.all(MapsListSplitCell::class.java).single { it.itemTitleView.titleView.text == title }.performClick()
        // The click only records an intent; the detail activity is built from it here.
        val detail = Robolectric.buildActivity(MapsDetailGrenadineActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        // the page shown by the pager of the places
        val pager = detail.findViewById<ViewPager>(R.id.viewpager)
        // A ViewPager keeps neighbouring pages attached and scrolls itself to show one, so the
        // page whose left edge equals scrollX is the one on screen; single fails if none or
        // several match.
        return pager.children.single { it.left == pager.scrollX }.findViewById<MapsDetailGrenadineButtonsContainer>(R.id.maps_buttons_container)
            .mButtonsContainer.children.map { (it as GBButtonIcon).text.toString() }.toList()
    }

    @Test
    fun routeIsOfferedOnlyForAPlaceWithCoordinates() {
        assertEquals(listOf(Languages.getMapGrenadineSeeRoute()), detailButtons(0, "Town hall"))
        // Tourist office, at position 3, must show no buttons at all.
        assertEquals(emptyList<String>(), detailButtons(3, "Tourist office"))
    }
}
