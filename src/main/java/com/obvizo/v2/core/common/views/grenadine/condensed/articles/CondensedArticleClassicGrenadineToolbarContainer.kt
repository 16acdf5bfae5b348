/*
 * Supplies the article-specific behavior for a condensed toolbar by overriding hooks declared in
 * the parent container: opening comments, sharing, toggling a favorite, and reporting whether
 * comments are enabled and how many there are. The comment and share launches run only when the
 * given context is an Activity; for any other Context they do nothing. Comment routing depends on
 * a per-section setting: the Disqus screen when it is enabled, the standard comment list
 * otherwise. Bookmark toggling reads the view's selected state as the item's current favorite
 * state.
 */
package com.obvizo.v2.core.common.views.grenadine.condensed.articles

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.grenadine.condensed.CondensedClassicGrenadineToolbarContainer
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class CondensedArticleClassicGrenadineToolbarContainer :
    CondensedClassicGrenadineToolbarContainer<GBArticle> {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    override fun openCommentsActivity(context: Context, sectionId: String, gbItem: GBArticle) {
        // Both comment screens are started from an Activity. With any other Context no screen
        // opens and nothing is reported.
        if (context is Activity) {
            if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                // Falls back to the article url when disqusUrl fails Utils.isStringValid, so the
                // Disqus screen always receives one of the two urls.
                val disqusUrl =
                    if (Utils.isStringValid(gbItem.disqusUrl)) gbItem.disqusUrl else gbItem.url
                val filterPageIdentifier = gbItem.disqusIdentifier
                DisqusCommentsActivity.startActivity(
                    context,
                    sectionId,
                    Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                    disqusUrl,
                    gbItem.title,
                    filterPageIdentifier
                )
            } else {
                CommentListActivity.startActivity(
                    context,
                    sectionId,
                    gbItem.commentsUrl,
                    gbItem.commentsPostUrl,
                    gbItem.id,
                    gbItem.title
                )
            }
        }
    }

    override fun openShareActivity(context: Context, sectionId: String, gbItem: GBArticle) {
        if (context is Activity) {
            IntentUtils.share(context, gbItem.title, gbItem.url, gbItem.id, sectionId)
        }
    }

    override fun doBookmarkAction(view: View, sectionId: String, gbItem: GBArticle) {
        // Feedback fires before the data change, on both the add and the remove path.
        ImmersiveFeedbackManager.performFeedback(
            FeedbackConstants.FeedbackName.ACTIONTOOLBAR,
            view
        )
        // A selected view stands for an item that is already a favorite, so it is deleted.
        // Otherwise it is added. This method does not change the view's selected state itself.
        if (view.isSelected) {
            DataManager.instance().deleteFavorite(gbItem)
        } else {
            DataManager.instance().addFavorite(gbItem, sectionId)
            // Only adding a favorite is tracked in stats. Deleting one records nothing here.
            StatsManager.getInstance().trackItemFavorite(gbItem, sectionId, gbItem.thumbnail)
        }
    }

    override fun areCommentEnabled(gbItem: GBArticle): Boolean {
        return gbItem.isCommentsEnabled
    }

    override fun getNbComments(gbItem: GBArticle): Int {
        return gbItem.nbComments
    }
}
