/*
 * Tests the comment list activity against the content server of ContentServerRule: reporting, a
 * report that the server refuses, and sending a new comment. The file has its own idle and
 * waitUntil, which move the looper clock 20 ms per step so the list can lay out changed cells.
 * cell() and reportButton() look up a cell by adapter position, so that position must be bound
 * first. Activities are built either from an Intent holding sectionId and commentsUrl, or from the
 * intent the root records when the toolbar's comment item is tapped. Toasts and the server's
 * lastPostBody show what each action did.
 */
package com.obvizo.v2.core.comments.standard.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.fragments.ArticleListCondensedFragment
import com.obvizo.v2.core.articles.list.views.ArticleListCondensedCell
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBClassicUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommentListActivityTest {

    @get:Rule
    val contentServer = ContentServerRule()

    // lets a frame pass, in which the list lays its changed cells out
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * The same polling as the shared helper, but every 20 ms of real sleep is paired with 20 ms of
     * looper time through the idle above.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(condition())
    }

    private fun CommentListActivity.list() = findViewById<RecyclerView>(R.id.comment_list_recycler)

    /**
     * findViewHolderForAdapterPosition returns null for a position that isn't laid out, and the !!
     * then throws; the tests wait or scroll before calling this.
     */
    private fun CommentListActivity.cell(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup

    private fun CommentListActivity.reportButton(position: Int) = cell(position).findViewById<Button>(R.id.comment_report_button)

    @Test
    fun aCommentOfTheListIsReportedAndAFailedReportCanBeSentAgain() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CommentListActivity::class.java)
            .putExtra("sectionId", "articles-condensed")
            .putExtra("commentsUrl", "/apiv3/comments/articles-condensed-1")
            .putExtra("title", "Comments")
        val activity = Robolectric.buildActivity(CommentListActivity::class.java, intent).setup().get()
        // Two adapter items and two attached cells, so that both cell(0) and cell(1) find a
        // holder.
        waitUntil { activity.list().adapter!!.itemCount == 2 && activity.list().childCount == 2 }
        // The author name is the first child of the cell; position 1 is Bob's comment.
        assertEquals("Bob", (activity.cell(1).getChildAt(0) as TextView).text.toString())

        // report: the button then says it is done and is off
        activity.reportButton(1).performClick()
        // The toast shows once the server has answered; the extra idle lays out the button's new
        // text and state before they are read.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        idle()
        assertEquals(Languages.getCommentReportPopupSuccess(), ShadowToast.getTextOfLatestToast())
        assertEquals("Reported", activity.reportButton(1).text.toString())
        assertFalse(activity.reportButton(1).isEnabled)
        // The form-encoded body is split on & into key=value pairs and compared as a set, so their
        // order doesn't matter; position 1 carries comment-2.
        val body = contentServer.server.lastPostBody("/apiv3/reportComment/").split("&").toSet()
        assertEquals(setOf("section_id=articles-condensed", "comment_id=comment-2"), body)

        // the server can't be reached: the report fails and the button is on again
        ShadowToast.reset()
        // With the server stopped, the report for position 0 can't connect.
        contentServer.server.stop()
        activity.reportButton(0).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        idle()
        assertEquals(Languages.getCommentReportError(), ShadowToast.getTextOfLatestToast())
        assertEquals("Report", activity.reportButton(0).text.toString())
        assertTrue(activity.reportButton(0).isEnabled)
    }

    @Test
    fun aReportThatTheServerRefusesShowsItsReason() {
        // the comments of a News item, listed under the section Events, which doesn't hold them
        val intent = Intent(RuntimeEnvironment.getApplication(), CommentListActivity::class.java)
            .putExtra("sectionId", "events")
            .putExtra("commentsUrl", "/apiv3/comments/articles-condensed-1")
        val activity = Robolectric.buildActivity(CommentListActivity::class.java, intent).setup().get()
        waitUntil { activity.list().childCount == 2 }

        activity.reportButton(0).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        idle()
        // The toast shows the reason text of the server's answer, not the error of Languages, and
        // the button stays on so the report can be tried again.
        assertEquals("This comment can't be found", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.reportButton(0).isEnabled)
    }

    @Test
    fun aCommentWrittenUnderTheCommentsOfAnArticleIsSentAndListed() {
        // nobody is logged in: the comment is a guest's
        GBAppUser.instance().updateClassicUser(GBClassicUser())
        val root = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup().get()
        idle()
        root.findViewById<ViewGroup>(R.id.layout_menu_elements_container).children
            .filterIsInstance<FloatingTabBarBottomMenuItemView>().first { it.viewTextTitle.text == "News" }.performClick()
        idle()
        val news = (root.supportFragmentManager.findFragmentById(R.id.root_content_frame) as ArticleListCondensedFragment).recyclerView
        waitUntil { news.children.any { it is ArticleListCondensedCell } }
        // the comments of the first article, from the toolbar of its cell
        news.children.filterIsInstance<ArticleListCondensedCell>().first().mToolbarContainerView.performClick()
        idle()
        // The popup of the cell's toolbar is the newest one the application's shadow holds; its
        // comment item records the start of CommentListActivity on the root.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.toolbar_item_comment).performClick()
        val activity = Robolectric.buildActivity(CommentListActivity::class.java, shadowOf(root).nextStartedActivity).setup().get()
        waitUntil { activity.list().childCount == 2 }

        // an empty comment is not sent
        activity.findViewById<Button>(R.id.comment_list_send_button).performClick()
        // With nothing sent there is no answer to wait for, so the test sleeps 300 ms of real time
        // and runs the looper before checking that no POST reached the comments path.
        Thread.sleep(300)
        idle()
        assertNull(contentServer.server.lastPostBody("/apiv3/comments/articles-condensed-1"))

        activity.findViewById<EditText>(R.id.comment_list_edit).setText("Good news for the fishermen")
        activity.findViewById<Button>(R.id.comment_list_send_button).performClick()
        // A third item shows once the server takes the comment; scrolling to it makes cell(2) find
        // a bound holder.
        waitUntil { activity.list().adapter!!.itemCount == 3 }
        activity.list().scrollToPosition(2)
        idle()
        // Children 0 and 2 of the new cell hold the author and the text.
        assertEquals(listOf("Guest", "Good news for the fishermen"),
            listOf(0, 2).map { (activity.cell(2).getChildAt(it) as TextView).text.toString() })
        // The body is form encoded, so the spaces of the text become +.
        assertEquals("content=Good+news+for+the+fishermen", contentServer.server.lastPostBody("/apiv3/comments/articles-condensed-1"))
        // The edit field is emptied once the comment is sent and listed.
        assertEquals("", activity.findViewById<EditText>(R.id.comment_list_edit).text.toString())
    }
}
