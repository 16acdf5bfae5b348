/*
 * Drives the articles-enriched list under Robolectric, with the content server of
 * ContentServerRule behind it. openStories starts the root, opens the section through a link
 * navigation parsed from JSON, and waits until three cells are attached. cells() then reads those
 * cells, and both tests index them as 0, 1 and 2. The first test checks titles and the summary,
 * follows a tap into the article detail, and toggles the bookmark twice. The second checks where
 * the title and infos sit against the thumbnail, then follows the comment button into the comment
 * list.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.idle
import com.obvizo.v2.waitUntil
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity
import com.obvizo.v2.core.articles.list.views.ArticleListClassicEnrichedGrenadineCell
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.content.FavoritesManager.FavoriteEvent
import com.obvizo.v2.core.data.content.FavoritesManager.FavoriteUpdate
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleListClassicEnrichedGrenadineFragmentTest {

    @get:Rule
    val contentServer = ContentServerRule()

    /** Starts the app and opens its "Stories" section, articles-enriched; gives its cells once the items are shown. */
    private fun openStories(): Pair<FloatingTabBarRootBrowsingActivity, ArticleListClassicEnrichedGrenadineFragment> {
        val activity = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        idle()
        // The navigation carries only a sectionId; the controller puts that section's fragment
        // into the root content frame, and the next idle lets the transaction run.
        GBLinkNavigationController.openLinkNavigation(activity, GBLinkNavigation(ObjectMapper().readTree("""{"sectionId": "articles-enriched"}""")))
        idle()
        // The cast fails if the frame holds a fragment of another class, for instance when the
        // section id isn't found.
        val list = activity.supportFragmentManager.findFragmentById(R.id.root_content_frame) as ArticleListClassicEnrichedGrenadineFragment
        // This counts attached child views, not adapter items, so it holds once all three cells
        // are laid out.
        waitUntil { list.recyclerView.childCount == 3 }
        return activity to list
    }

    /**
     * Keeps only the cell children, in the order that the RecyclerView holds them.
     */
    private fun ArticleListClassicEnrichedGrenadineFragment.cells() =
        recyclerView.children.filterIsInstance<ArticleListClassicEnrichedGrenadineCell>().toList()

    /**
     * getLocationInWindow fills x at index 0 and y at index 1; only x is kept, for the horizontal
     * checks.
     */
    private fun View.windowX() = IntArray(2).also { getLocationInWindow(it) }[0]

    @Test
    fun showsTheArticlesOfTheServerATapOpensTheDetailAndTheBookmarkTogglesTheFavourite() {
        val (activity, list) = openStories()
        val cells = list.cells()
        assertEquals(listOf("A day at the market", "Inside the old mill", "The river festival returns"),
            cells.map { it.mTitleView.titleView.text.toString() })
        // infos bottom: the summary
        assertEquals("Inside the old mill: what happens and why it matters.", cells[1].mInfosBottomView.text.toString())

        // a tap opens the detail of the article
        cells[2].performClick()
        // The click only records the intent on the root's shadow; the test checks which activity
        // it names and builds that activity with it.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleDetailClassicActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(ArticleDetailClassicActivity::class.java, intent).setup().get()
        assertEquals("The river festival returns", detail.findViewById<TextView>(R.id.item_detail_title).text.toString())

        // the bookmark of the cell's toolbar adds the article to the favourites, then removes it
        val article = list.getmItemsList()[0]
        // The bookmark is a container inside the cell's toolbar; the click goes to its inner
        // toolbar_item view.
        val bookmark = cells[0].mToolbarView.findViewById<View>(R.id.toolbar_bookmark_item)
        assertEquals(View.VISIBLE, bookmark.visibility)
        bookmark.findViewById<View>(R.id.toolbar_item).performClick()
        // Each tap is checked three ways: the DataManager state, the selected state of the
        // bookmark, and the last update posted by FavoritesManager, with the id
        // articles-enriched-1.
        assertTrue(DataManager.instance().isFavorite(article))
        assertTrue(bookmark.isSelected)
        assertEquals(FavoriteUpdate(FavoriteEvent.ADD, "articles-enriched-1"), FavoritesManager.favoriteUpdateLiveData.value)

        // A second tap on the same item reverses the first: the article leaves the favourites, and
        // a REMOVE update replaces the ADD.
        bookmark.findViewById<View>(R.id.toolbar_item).performClick()
        assertFalse(DataManager.instance().isFavorite(article))
        assertFalse(bookmark.isSelected)
        assertEquals(FavoriteUpdate(FavoriteEvent.REMOVE, "articles-enriched-1"), FavoritesManager.favoriteUpdateLiveData.value)
    }

    @Test
    fun aCellShowsItsTextBesideItsThumbnailAndItsCommentButtonOpensTheCommentsOfTheArticle() {
        val (activity, list) = openStories()
        val cell = list.cells()[1]

        // the title and the infos start after the thumbnail and end in the cell
        val thumbEnd = cell.mLeftThumbView.windowX() + cell.mLeftThumbView.width
        listOf(cell.mTitleView, cell.mInfosBottomView).forEach {
            // A zero width would let the position checks pass without any layout, so both views
            // must have been measured.
            assertTrue(it.width > 0)
            assertTrue(it.windowX() >= thumbEnd)
            assertTrue(it.windowX() + it.width <= cell.windowX() + cell.width)
        }

        // the comment button of the article opens its comments
        val comments = cell.mToolbarView.findViewById<View>(R.id.toolbar_comment_item)
        assertEquals(View.VISIBLE, comments.visibility)
        comments.findViewById<View>(R.id.toolbar_item).performClick()

        // The comment button records its intent on the root, just as the cell's tap does.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CommentListActivity::class.java.name, intent.component!!.className)
        val commentList = Robolectric.buildActivity(CommentListActivity::class.java, intent).setup().get()
        assertEquals("Inside the old mill", commentList.findViewById<TextView>(R.id.comment_list_title).text.toString())
        val recycler = commentList.findViewById<RecyclerView>(R.id.comment_list_recycler)
        // Waits until the comment list has laid out one cell from the server; the comment's text
        // is then looked for among that cell's direct TextView children.
        waitUntil { recycler.childCount == 1 }
        assertTrue((recycler.getChildAt(0) as ViewGroup).children.any { (it as? TextView)?.text?.toString() == "A good read." })
    }
}
