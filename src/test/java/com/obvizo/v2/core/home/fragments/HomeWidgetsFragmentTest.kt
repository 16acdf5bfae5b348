/*
 * Drives the home screen of the tab-bar root under Robolectric and checks the cells its widgets
 * produce: their kinds, their texts, how one list stacks its cards, and where their taps lead.
 * Each UI test calls startOnHome first, which sets activity and list; cell and kind then read that
 * list. A cell is reached by scrolling the list to its position and taking the view holder bound
 * there, so each cell is inspected while it is on screen. The last test skips the screen and asks
 * the loader factory directly, with the rule's server stopped.
 */
package com.obvizo.v2.core.home.fragments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.R
import com.obvizo.v2.core.events.list.fragments.EventListCondensedFragment
import com.obvizo.v2.core.home.adapters.HomeWidgetsAdapter
import com.obvizo.v2.core.home.loaders.HomeWidgetLoaderFactory
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.content.articles.views.WArticleVisualCardsCell
import com.obvizo.v2.core.widgets.WidgetLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeWidgetsFragmentTest {

    @get:Rule
    val contentServer = ContentServerRule()

    private lateinit var activity: FloatingTabBarRootBrowsingActivity
    private lateinit var list: GBRecyclerView

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls condition for up to 5000 ms of wall-clock time. Each round sleeps 10 ms so work on
     * other threads can progress, then idles the main looper so the callbacks that work posts are
     * run. The final assertTrue evaluates the condition once more, so a condition that never holds
     * fails the test instead of hanging it.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
        assertTrue(condition())
    }

    /**
     * Depth first, each view before its children; a view that is not a ViewGroup yields only
     * itself.
     */
    private fun View.descendants(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.descendants() } ?: emptySequence())

    private fun View.texts() = descendants().filterIsInstance<TextView>().map { it.text.toString() }.toList()

    /** Starts the app, whose first tab is the home, and waits for the widgets of contents. */
    private fun startOnHome() {
        activity = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        idle()
        val home = activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) as HomeWidgetsFragment
        list = home.requireView().descendants().filterIsInstance<GBRecyclerView>().first()
        val adapter = list.adapter as HomeWidgetsAdapter
        // containsAll ignores order and extra items, so other widgets may sit between these ids;
        // each item's objectData must be a GBWidgetItem or the cast throws.
        waitFor {
            (0 until adapter.itemCount).map { (adapter.getGBRecycleViewIndicator(it).objectData as GBWidgetItem).widgetId }
                .containsAll(listOf("w-articles-banner", "w-articles-cards", "w-articles-list", "w-videos-banner", "w-videos-cards", "w-podcasts-banner",
                    "w-podcasts-list", "w-events-banner", "w-maps-banner", "w-maps-list"))
        }
    }

    /**
     * The !! fails the test if, after the two scrolls, no view holder is bound at that position.
     */
    private fun cell(position: Int): View {
        // a cell taller than the list can keep the first scroll from reaching the next one: the list is asked again
        repeat(2) {
            list.scrollToPosition(position)
            // lets a frame pass, in which the list lays the cell out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The kind of the cell, and of the first cell it holds when it is a banner */
    private fun View.kind(): String {
        val name = javaClass.simpleName
        // A banner's kind is its class name, a slash and the class of its inner list's first
        // attached child, e.g. a WidgetBannerGrenadineCell holding a
        // WArticleImmersiveCardBannerCell gives
        // "WidgetBannerGrenadineCell/WArticleImmersiveCardBannerCell"; first() throws if the
        // banner holds no RecyclerView.
        return if (name.startsWith("WidgetBanner")) "$name/${descendants().filterIsInstance<RecyclerView>().first().getChildAt(0).javaClass.simpleName}"
        else name
    }

    @Test
    fun showsOneCellOfEveryWidgetOfTheSettingsWithTheContentOfItsSection() {
        startOnHome()

        val cells = (0 until list.adapter!!.itemCount).map { cell(it).let { view -> view.kind() to view.texts() } }
        val header = "WGrenadineHeaderCell"
        assertEquals(
            List(4) { "WListNavigationVisualShortcutCell" } + listOf(
                header, "WidgetBannerGrenadineCell/WArticleImmersiveCardBannerCell",
                header, "WidgetBannerGrenadineCell/WArticleVisualCardsCell",
                "WidgetBannerCell/WArticleVisualCardsCell",
                "WidgetBannerGrenadineCell/WVideoImmersiveCardBannerCell", "WidgetBannerGrenadineCell/WVideoVisualCardsCell",
                "WidgetBannerGrenadineCell/WPodcastImmersiveCardBannerCell",
                header) + List(3) { "WPodcastListGrenadinePlayCell" } + listOf(
                header, "WidgetBannerGrenadineCell/WEventImmersiveCardBannerCell",
                "WidgetBannerGrenadineCell/WMapImmersiveCardBannerCell",
                header) + List(3) { "WMapVisualCell" } + listOf(
                "WAboutTextCell"
            ),
            cells.map { it.first }
        )
        // The texts of all cells are pooled, so each expected string only needs to appear in some
        // cell.
        val texts = cells.flatMap { it.second }
        listOf("News", "Places", "Top stories", "See all", "Harbour reopens after works", "Stories", "A day at the market",
            "Harbour at dawn", "Episode 1: Origins", "Latest episodes", "Episode 3: Voices", "00:12:30", "Coming up", "Jazz night", "Town hall",
            "Places to visit", "Lighthouse", "About us", "A city guide with news, events, podcasts and places.", "Contact us"
        ).forEach { assertTrue(it, texts.contains(it)) }
    }

    @Test
    fun aVerticalListShowsItsCardsOneUnderAnotherAsHighAsTheirContent() {
        startOnHome()
        val banner = (0 until list.adapter!!.itemCount).map { cell(it) }.first { it.kind().startsWith("WidgetBannerCell/") }
        val cards = banner.descendants().filterIsInstance<RecyclerView>().first().children.toList()

        assertEquals(listOf("Harbour reopens after works", "New library opens its doors", "Cycle lanes extended downtown"),
            cards.map { (it as WArticleVisualCardsCell).mTitleView.titleView.text.toString() })
        // For each neighbouring pair, the upper card has a height and ends at or above the lower
        // card's top, so no two cards overlap.
        cards.zipWithNext { upper, lower -> assertTrue(upper.height > 0 && upper.bottom <= lower.top) }
        val height = banner.height
        // A second layout pass must give the same height, so measuring again does not make the
        // banner grow or shrink.
        banner.requestLayout()
        idle()
        assertEquals(height, banner.height)
    }

    @Test
    fun aNavigationShortcutOpensItsSection() {
        startOnHome()

        (0 until 4).map { cell(it) }.single { it.texts().contains("Events") }.performClick()
        idle()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) is EventListCondensedFragment)
    }

    @Test
    fun aVideoOfABannerOpensTheVideoDetail() {
        startOnHome()
        val banner = (0 until list.adapter!!.itemCount).map { cell(it) }
            .first { it.kind() == "WidgetBannerGrenadineCell/WVideoImmersiveCardBannerCell" }

        banner.descendants().filterIsInstance<RecyclerView>().first().getChildAt(0).performClick()

        // Robolectric only records the intent and starts nothing, so the test builds the detail
        // from that intent and reads its title.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VideoDetailClassicActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(VideoDetailClassicActivity::class.java, intent).setup().get()
        assertEquals("Harbour at dawn", detail.findViewById<TextView>(R.id.item_detail_title).text.toString())
    }

    @Test
    fun aWidgetWhoseItemsCanNotBeHadHasNoItems() {
        val activity = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        // The server is stopped before the loader is made, so its one load runs with the server
        // down.
        contentServer.server.stop()
        var loaded = false
        // The !! requires the factory to return a loader for this id; the listener only sets
        // loaded, which waitFor then polls.
        val loader = HomeWidgetLoaderFactory.createLoader(activity, "w-videos-cards", object : WidgetLoader.WidgetLoaderListener {
            override fun onWidgetItemsLoaded(widgetLoader: WidgetLoader) {
                loaded = true
            }
        })!!

        loader.load()
        waitFor { loaded }

        assertEquals(emptyList<GBWidgetItem>(), loader.getWidgetItems())
    }
}
