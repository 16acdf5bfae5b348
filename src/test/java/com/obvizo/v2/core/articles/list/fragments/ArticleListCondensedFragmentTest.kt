/*
 * Drives the articles-condensed "News" tab under Robolectric, fed by the content server of
 * ContentServerRule. openNewsTab taps the tab and returns the fragment of the root's content
 * frame. cells() waits until every adapter item has an attached cell. The tests cover the titles
 * and the detail, the spans of the author and date line, the subsection filters, and the bookmark
 * in the toolbar popup. The last test swaps in a server that has no files, then checks that a
 * failed load and a pull to refresh both leave the list empty.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.obvizo.stubs.ContentServer
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.idle
import com.obvizo.v2.waitUntil
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity
import com.obvizo.v2.core.articles.list.views.ArticleListCondensedCell
import com.obvizo.v2.core.common.views.categories.filters.CategoryFiltersCell
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.content.FavoritesManager.FavoriteEvent
import com.obvizo.v2.core.data.content.FavoritesManager.FavoriteUpdate
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ArticleListCondensedFragmentTest {

    @get:Rule
    val contentServer = ContentServerRule()

    /**
     * A ContentServer rooted in this empty folder finds no file for any path.
     */
    @get:Rule
    val emptyFolder = TemporaryFolder()

    /** Starts the app and taps its "News" tab, the section articles-condensed. */
    private fun openNewsTab(): Pair<FloatingTabBarRootBrowsingActivity, ArticleListCondensedFragment> {
        val activity = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        idle()
        activity.findViewById<ViewGroup>(R.id.layout_menu_elements_container).children
            .filterIsInstance<FloatingTabBarBottomMenuItemView>().first { it.viewTextTitle.text == "News" }.performClick()
        idle()
        return activity to activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) as ArticleListCondensedFragment
    }

    private fun ArticleListCondensedFragment.cells(): List<ArticleListCondensedCell> {
        // Waiting only for itemCount > 0 could read the cells while some are still missing, so the
        // attached child count must also match the item count.
        waitUntil { recyclerAdapter.itemCount > 0 && recyclerView.childCount == recyclerAdapter.itemCount }
        return recyclerView.children.filterIsInstance<ArticleListCondensedCell>().toList()
    }

    @Test
    fun showsTheArticlesOfTheServerAndATapOpensTheDetailOfTheArticle() {
        val (activity, list) = openNewsTab()

        val cells = list.cells()
        assertEquals(listOf("Harbour reopens after works", "New library opens its doors", "Cycle lanes extended downtown",
            "Old town square repaved"), cells.map { it.mTitleView.titleView.text.toString() })

        cells[1].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleDetailClassicActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(ArticleDetailClassicActivity::class.java, intent).setup().get()
        assertEquals("New library opens its doors", detail.findViewById<TextView>(R.id.item_detail_title).text.toString())
        assertEquals("New library opens its doors.", detail.findViewById<TextView>(R.id.item_detail_text).text.toString())
    }

    @Test
    fun aCellShowsTheAuthorThenTheDateInTheTextFontOfTheSection() {
        val (_, list) = openNewsTab()

        // The line is one Spanned string, author, separator and date, with spans that size its
        // parts.
        val infos = list.cells()[0].mAuthorAndInfoBottom2View.text as Spanned
        assertEquals("Newsroom · Dec 1, 2026", infos.toString())
        // the date (infos bottom 2) in the section's text font, size 14
        val dateSize = infos.getSpans(0, infos.length, AbsoluteSizeSpan::class.java)
            .single { infos.getSpanStart(it) == "Newsroom".length }
        // The span picked is the one starting at index 8, the length of "Newsroom", so just after
        // the author; single fails if none or several start there.
        assertEquals(14, dateSize.size)
    }

    @Test
    fun theFiltersShowTheItemsOfTheChosenSubsectionAndClearShowsThemAll() {
        val (_, list) = openNewsTab()
        // Reads the attached cells anew on each call, so waitUntil sees the list as it changes.
        fun titles() = list.recyclerView.children.filterIsInstance<ArticleListCondensedCell>()
            .map { it.mTitleView.titleView.text.toString() }.toList()
        val all = listOf("Harbour reopens after works", "New library opens its doors", "Cycle lanes extended downtown",
            "Old town square repaved")
        waitUntil { titles() == all }

        // the subsections of the settings, "All" being the clear button
        val filters = list.requireView().findViewById<ViewGroup>(R.id.category_filters_container).children
            .filterIsInstance<CategoryFiltersCell>().toList()
        // Three filter cells, in settings order; index 0 is City.
        assertEquals(listOf("City", "Culture", "Transport"), filters.map { it.mCategoryTitleView.text.toString() })

        filters[0].performClick()
        // idleFor moves the looper clock 300 ms ahead so that work posted with a delay up to that
        // length runs; idle alone runs only work that is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // City keeps two of the four articles, the first and the last.
        waitUntil { titles() == listOf("Harbour reopens after works", "Old town square repaved") }

        // Clearing brings back all four titles, in their first order.
        list.requireView().findViewById<View>(R.id.clear_icon).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitUntil { titles() == all }
    }

    @Test
    fun theToolbarOfACellAddsAndRemovesTheArticleFromTheFavourites() {
        val (_, list) = openNewsTab()
        val cell = list.cells()[0]
        val article = list.getmItemsList()[0]

        // the toolbar's "more" button opens the toolbar (comment, share, bookmark) in a popup
        fun bookmarkItem(): View {
            cell.mToolbarContainerView.performClick()
            idle()
            return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
                .findViewById(R.id.toolbar_item_bookmark)
        }

        bookmarkItem().performClick()
        idle()
        // The update id articles-condensed-1 is that of item 0, the article of the first cell.
        assertTrue(DataManager.instance().isFavorite(article))
        assertEquals(FavoriteUpdate(FavoriteEvent.ADD, "articles-condensed-1"), FavoritesManager.favoriteUpdateLiveData.value)
        assertTrue(bookmarkItem().isSelected)

        bookmarkItem().performClick()
        idle()
        assertFalse(DataManager.instance().isFavorite(article))
        assertEquals(FavoriteUpdate(FavoriteEvent.REMOVE, "articles-condensed-1"), FavoritesManager.favoriteUpdateLiveData.value)
        assertFalse(bookmarkItem().isSelected)
    }

    @Test
    fun aServerErrorLeavesTheListEmptyAndAPullAsksAgain() {
        // a server that answers 404 to every path
        contentServer.server.stop()
        val failingServer = ContentServer(emptyFolder.root.toPath(), Settings.getGbsettingsContentServerPort()).start()
        // finally stops the failing server even when an assertion throws, so the port is free
        // again.
        try {
            val (_, list) = openNewsTab()
            val swipe = list.swipeLayout

            // once the first answer is handled, a pull down asks the items again
            waitUntil {
                // The pull runs inside the condition, so every 20 ms poll sends a new gesture
                // until one of them starts a refresh.
                pullDown(swipe)
                swipe.isRefreshing
            }
            // Once the refresh ends after the failed answer, the adapter and the fragment's items
            // must both still be empty.
            waitUntil { !swipe.isRefreshing }
            assertEquals(0, list.recyclerAdapter.itemCount)
            assertTrue(list.getmItemsList().isEmpty())
        } finally {
            failingServer.stop()
        }
    }

    /**
     * Sends one vertical drag at x 100: down at y 10, moves to 100 and 400, then up at 400, which
     * is 390 pixels down, with one time for every event.
     */
    private fun pullDown(view: View) {
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 400f,
            MotionEvent.ACTION_UP to 400f).forEach { (action, y) ->
            val event = MotionEvent.obtain(time, time, action, 100f, y, 0)
            view.dispatchTouchEvent(event)
            // MotionEvent.obtain takes events from a pool, so each one is recycled after it is
            // dispatched.
            event.recycle()
        }
    }
}
