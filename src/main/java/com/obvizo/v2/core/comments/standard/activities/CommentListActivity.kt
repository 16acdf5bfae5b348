/*
 * Builds its whole layout in code: a title, an empty-state text, a list of comments filling the
 * free height, and a row with an edit field and a send button. Comments are fetched and parsed on
 * the IO dispatcher inside lifecycleScope, then handed to CommentsAdapter. Any failure gives an
 * empty list and shows the empty-state text. Posting and reporting also run in lifecycleScope, so
 * they end with the activity. Report progress is kept per comment id in the adapter, which rebinds
 * only the row concerned.
 */
package com.obvizo.v2.core.comments.standard.activities

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.R
import com.obvizo.v2.core.comments.standard.data.GBComment
import com.obvizo.v2.core.comments.standard.manager.CommentRequestManager
import com.obvizo.v2.core.comments.standard.manager.ReportState
import com.obvizo.v2.core.comments.standard.manager.ReportStateType
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The comments of an item, fetched from the item's comments url; each comment can be reported. Under the list, a
 * comment is written and posted to the item's comments post url, then the list is fetched again.
 */
class CommentListActivity : AppCompatActivity() {

    /**
     * Read from the intent in onCreate; sets the background colour and is sent with every report,
     * with null sent as an empty string.
     */
    private var mSectionId: String? = null

    private lateinit var mAdapter: CommentsAdapter
    private lateinit var mEmptyView: TextView
    private lateinit var mCommentEdit: EditText

    /**
     * One request manager for the activity's lifetime, used only by reportComment.
     */
    private val mRequestManager = CommentRequestManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSectionId = intent.getStringExtra(SECTION_ID_KEY)
        // One padding value is reused for the title, the empty text, the write row (halved
        // vertically) and each comment row.
        val padding = resources.getDimensionPixelSize(R.dimen.common_padding)

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId))
        }

        val titleView = TextView(this).apply {
            id = R.id.comment_list_title
            text = intent.getStringExtra(TITLE_KEY)
            textSize = 18f
            setTypeface(typeface, Typeface.BOLD)
            setPadding(padding, padding, padding, padding)
        }
        root.addView(titleView, LinearLayout.LayoutParams(MATCH, WRAP))

        mEmptyView = TextView(this).apply {
            id = R.id.comment_list_empty
            setText(R.string.comment_list_empty)
            setPadding(padding, padding, padding, padding)
            // Hidden until loadComments completes and finds no comments.
            visibility = View.GONE
        }
        root.addView(mEmptyView, LinearLayout.LayoutParams(MATCH, WRAP))

        // The adapter gets a callback, so a tap on a row's report button comes back to
        // reportComment with that row's comment.
        mAdapter = CommentsAdapter { comment -> reportComment(comment) }
        val recyclerView = RecyclerView(this).apply {
            id = R.id.comment_list_recycler
            layoutManager = LinearLayoutManager(this@CommentListActivity)
            adapter = mAdapter
        }
        // Height 0 with weight 1 gives the list whatever height the title, the empty text and the
        // write row leave.
        root.addView(recyclerView, LinearLayout.LayoutParams(MATCH, 0, 1f))

        val writeRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(padding, padding / 2, padding, padding / 2)
        }
        mCommentEdit = EditText(this).apply {
            id = R.id.comment_list_edit
            setHint(R.string.comment_write_hint)
        }
        // Width 0 with weight 1 gives the edit field the row's width left after the send button.
        writeRow.addView(mCommentEdit, LinearLayout.LayoutParams(0, WRAP, 1f))
        val sendButton = Button(this).apply {
            id = R.id.comment_list_send_button
            setText(R.string.comment_send)
            setOnClickListener { sendComment() }
        }
        writeRow.addView(sendButton, LinearLayout.LayoutParams(WRAP, WRAP))
        root.addView(writeRow, LinearLayout.LayoutParams(MATCH, WRAP))

        setContentView(root)

        // The first load starts only once mAdapter and mEmptyView exist, since loadComments
        // updates both when it completes.
        loadComments(intent.getStringExtra(COMMENTS_URL_KEY).orEmpty())
    }

    /**
     * Posts the written comment (with the token of the logged in user, if any), then lists the comments again
     */
    private fun sendComment() {
        // Trimmed, so a comment made only of spaces is never sent.
        val content = mCommentEdit.text.toString().trim()
        if (content.isEmpty()) {
            return
        }
        // Keeps the parameters in insertion order: content first, then the token when there is
        // one.
        val params = LinkedHashMap<String, String>()
        params[PARAM_CONTENT] = content
        val user = GBAppUser.instance().classicUser
        // Without a valid logged-in user, the comment is posted with no token field.
        if (user.isValid()) {
            params[PARAM_TOKEN] = user.token
        }
        lifecycleScope.launch {
            // The post url is read from the intent at send time; a result outside 2XX leaves the
            // written text in the field so it can be sent again.
            val result = GBNetworkManager.instance().post(intent.getStringExtra(COMMENTS_POST_URL_KEY).orEmpty(), params)
            if (result.is2XX) {
                mCommentEdit.text.clear()
                // After a successful post the whole list is fetched again, so the new comment
                // appears as the server returns it.
                loadComments(intent.getStringExtra(COMMENTS_URL_KEY).orEmpty())
            }
        }
    }

    private fun loadComments(commentsUrl: String) {
        lifecycleScope.launch {
            // The request and the JSON parsing run on the IO dispatcher; the adapter and the
            // visibility are updated only back in the launching coroutine.
            val comments = withContext(Dispatchers.IO) {
                // An empty url skips the network call and ends in the empty state.
                if (commentsUrl.isEmpty()) {
                    emptyList()
                } else {
                    val result = GBNetworkManager.instance().get(commentsUrl)
                    try {
                        // A status outside 2XX, a body that is not JSON, or any other exception
                        // all end as an empty list, so the screen shows the empty text instead of
                        // crashing.
                        if (result.is2XX) GBComment.listFromJson(ObjectMapper().readTree(result.body)) else emptyList()
                    } catch (e: Exception) {
                        emptyList()
                    }
                }
            }
            mAdapter.setComments(comments)
            mEmptyView.visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun reportComment(comment: GBComment) {
        // The row is marked REPORTING before the request starts, which disables its button and
        // blocks a second report while the first is pending.
        mAdapter.setReportState(comment.id, ReportState(ReportStateType.REPORTING))
        lifecycleScope.launch {
            // The ReportState returned drives both the row's button and the toast text.
            val reportState = mRequestManager.sendReport(mSectionId.orEmpty(), comment.id)
            mAdapter.setReportState(comment.id, reportState)
            Toast.makeText(this@CommentListActivity, reportState.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The comments, each with its author, date, text and report button
     */
    private class CommentsAdapter(private val mOnReport: (GBComment) -> Unit) : RecyclerView.Adapter<CommentViewHolder>() {

        /**
         * Replaced as a whole by setComments; adapter positions index into this list.
         */
        private var mComments: List<GBComment> = emptyList()
        /**
         * Keyed by comment id, not position, and never cleared, so states outlive a reload of the
         * list; a comment with no entry binds as UNKNOWN.
         */
        private val mReportStates = HashMap<String, ReportState>()

        fun setComments(comments: List<GBComment>) {
            mComments = comments
            // The whole list is redrawn because the new list may differ in any row.
            notifyDataSetChanged()
        }

        fun setReportState(commentId: String, reportState: ReportState) {
            mReportStates[commentId] = reportState
            // A state for an id not in the current list is still stored, but nothing is redrawn.
            val position = mComments.indexOfFirst { it.id == commentId }
            if (position >= 0) {
                notifyItemChanged(position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder =
            CommentViewHolder(parent.context)

        override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
            val comment = mComments[position]
            holder.mAuthor.text = comment.author
            holder.mDate.text = comment.date
            holder.mContent.text = comment.content
            // REPORTING and SUCCESS disable the button, and only SUCCESS switches its label to the
            // reported text; any other type leaves it enabled, so a failed report can be retried.
            val reportState = mReportStates[comment.id]?.reportState ?: ReportStateType.UNKNOWN
            holder.mReportButton.isEnabled =
                reportState != ReportStateType.REPORTING && reportState != ReportStateType.SUCCESS
            holder.mReportButton.setText(
                if (reportState == ReportStateType.SUCCESS) R.string.comment_reported else R.string.comment_report
            )
            // Set on every bind because holders are recycled across comments, so the listener must
            // capture the comment now bound.
            holder.mReportButton.setOnClickListener { mOnReport(comment) }
        }

        override fun getItemCount(): Int = mComments.size
    }

    /**
     * The item view is a vertical LinearLayout created here; init casts itemView back to add the
     * four children in order.
     */
    private class CommentViewHolder(context: Context) : RecyclerView.ViewHolder(LinearLayout(context)) {
        val mAuthor = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
        val mDate = TextView(context)
        val mContent = TextView(context)
        val mReportButton = Button(context).apply { id = R.id.comment_report_button }

        init {
            val padding = context.resources.getDimensionPixelSize(R.dimen.common_padding)
            (itemView as LinearLayout).apply {
                orientation = LinearLayout.VERTICAL
                // Match-parent width makes each row span the list.
                layoutParams = RecyclerView.LayoutParams(MATCH, WRAP)
                setPadding(padding, padding / 2, padding, padding / 2)
                addView(mAuthor)
                addView(mDate)
                addView(mContent)
                addView(mReportButton, LinearLayout.LayoutParams(WRAP, WRAP))
            }
        }
    }

    companion object {
        private const val SECTION_ID_KEY = "sectionId"
        private const val COMMENTS_URL_KEY = "commentsUrl"
        private const val COMMENTS_POST_URL_KEY = "commentsPostUrl"
        private const val ITEM_ID_KEY = "itemId"
        private const val TITLE_KEY = "title"

        private const val PARAM_CONTENT = "content"
        private const val PARAM_TOKEN = "token"

        /**
         * Short aliases for the layout-param sizes used throughout the layout built in code.
         */
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * Every argument may be null; commentsUrl and commentsPostUrl then read back as empty
         * strings, and an empty comments url shows the empty state.
         */
        @JvmStatic
        fun startActivity(
            context: Context,
            sectionId: String?,
            commentsUrl: String?,
            commentsPostUrl: String?,
            itemId: String?,
            title: String?
        ) {
            val intent = Intent(context, CommentListActivity::class.java)
                .putExtra(SECTION_ID_KEY, sectionId)
                .putExtra(COMMENTS_URL_KEY, commentsUrl)
                .putExtra(COMMENTS_POST_URL_KEY, commentsPostUrl)
                .putExtra(ITEM_ID_KEY, itemId)
                .putExtra(TITLE_KEY, title)
            context.startActivity(intent)
        }
    }
}
