/*
 * Picks one of the two comment screens for an item from the section settings: the Disqus thread
 * when Disqus is enabled for the section, the standard comment list otherwise.
 */
package com.obvizo.v2.core.comments.list.activities

import android.app.Activity
import android.content.Context
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.Settings

/**
 * Opens the comments of an item: the Disqus thread of the item when the section uses Disqus, its comment list
 * otherwise.
 */
object CommentsListActivity {

    @JvmStatic
    fun startActivity(context: Context, item: GBItem, sectionId: String?) {
        // A context that is not an Activity makes the call return without opening anything.
        val activity = context as? Activity ?: return
        if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
            // The item's disqusUrl is used when Utils.isStringValid accepts it; otherwise the
            // item's plain url is passed.
            DisqusCommentsActivity.startActivity(activity, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                if (Utils.isStringValid(item.disqusUrl)) item.disqusUrl else item.url, item.title, item.disqusIdentifier)
        } else {
            CommentListActivity.startActivity(activity, sectionId, item.commentsUrl, item.commentsPostUrl, item.id, item.title)
        }
    }
}
