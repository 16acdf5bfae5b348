/*
 * Checks the filters band built for a section that the test adds to the shared Settings tree.
 * Tapping a category cell collapses the band to that one cell and reports the subsection; the
 * clear icon brings the band back. The added section is removed after each test, so later tests
 * that read Settings don't see it. After each tap the main looper is advanced by 500 ms, so
 * delayed UI work has run before the views are checked.
 */
package com.obvizo.v2.core.common.views.categories.filters

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CategoryFiltersTest {

    // a section with three subsections shown as a filters band
    private val section = ObjectMapper().readTree("""{"id": "filters", "title": "Filters", "type": "ARTICLE",
        "subsections": [{"title": "All"}, {"title": "News"}, {"title": "Sport"}],
        "categories": {"filtersBand": {"cell": {"backgroundColor": "#FFFFFF", "selectedBackgroundColor": "#000000"}}}}""")
    /**
     * This is the live sections array of the app's settings, so adding to it changes what
     * CategoryFilters reads.
     */
    private val sections = Settings.getRootNode().get("sections") as ArrayNode

    @After
    fun removeSection() {
        // The section is matched by reference, so an equal-looking section already in the settings
        // is left in place.
        sections.removeAll { it === section }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    @Test
    fun tappingACategoryShowsItAloneAndNotifiesItsSubsectionAndClearGoesBackToAll() {
        sections.add(section)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val filters = CategoryFilters(activity)
        activity.setContentView(filters)
        val notified = ArrayList<Int>()
        // initUI looks the section up by its id, which is why the section is added before this
        // call.
        filters.initUI("filters", RootActivity.SubsectionChangeListener { notified += it })
        val cells = filters.findViewById<ViewGroup>(R.id.category_filters_container).children
            .filterIsInstance<CategoryFiltersCell>().toList()
        // "All" is the clear button: one cell per other subsection
        assertEquals(listOf("News", "Sport"), cells.map { it.mCategoryTitleView.text.toString() })

        cells[1].performClick()
        idle()
        // The reported number is the subsection's position in the section's list, with "All" at 0,
        // so "Sport" gives 2.
        assertEquals(listOf(2), notified)
        assertEquals("Sport", filters.findViewById<CategoryFiltersCell>(R.id.selected_filter_cell).mCategoryTitleView.text.toString())
        assertEquals(View.GONE, filters.findViewById<View>(R.id.category_filters_container).visibility)

        filters.findViewById<View>(R.id.clear_icon).performClick()
        idle()
        // Clearing reports 0, the position of "All".
        assertEquals(listOf(2, 0), notified)
        assertEquals(View.VISIBLE, filters.findViewById<View>(R.id.category_filters_container).visibility)
        assertEquals(View.GONE, filters.findViewById<View>(R.id.selected_category_container).visibility)
    }
}
