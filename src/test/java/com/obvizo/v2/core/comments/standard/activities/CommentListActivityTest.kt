package com.obvizo.v2.core.comments.standard.activities

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.R
import com.obvizo.v2.core.data.languages.Languages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(condition())
    }

    private fun CommentListActivity.list() = findViewById<RecyclerView>(R.id.comment_list_recycler)

    private fun CommentListActivity.cell(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup

    private fun CommentListActivity.reportButton(position: Int) = cell(position).findViewById<Button>(R.id.comment_report_button)

    @Test
    fun aCommentOfTheListIsReportedAndAFailedReportCanBeSentAgain() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CommentListActivity::class.java)
            .putExtra("sectionId", "articles-condensed")
            .putExtra("commentsUrl", "/apiv3/comments/articles-condensed-1")
            .putExtra("title", "Comments")
        val activity = Robolectric.buildActivity(CommentListActivity::class.java, intent).setup().get()
        waitUntil { activity.list().adapter!!.itemCount == 2 && activity.list().childCount == 2 }
        assertEquals("Bob", (activity.cell(1).getChildAt(0) as TextView).text.toString())

        // report: the button then says it is done and is off
        activity.reportButton(1).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        idle()
        assertEquals(Languages.getCommentReportPopupSuccess(), ShadowToast.getTextOfLatestToast())
        assertEquals("Reported", activity.reportButton(1).text.toString())
        assertFalse(activity.reportButton(1).isEnabled)
        val body = contentServer.server.lastPostBody("/apiv3/reportComment/").split("&").toSet()
        assertEquals(setOf("section_id=articles-condensed", "comment_id=comment-2"), body)

        // the server can't be reached: the report fails and the button is on again
        ShadowToast.reset()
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
        assertEquals("This comment can't be found", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.reportButton(0).isEnabled)
    }
}
