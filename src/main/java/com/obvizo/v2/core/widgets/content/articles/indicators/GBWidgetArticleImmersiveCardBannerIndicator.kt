/*
 * Binds one article to an immersive card banner cell in a widget list: a background image,
 * optional info lines built from templates, a title, an author avatar, a combined author and info
 * line, and a toolbar with comment and bookmark actions. The recycler framework creates the cell
 * with getViewCell, styles it once in initCell with parameters from getUIParameters, then calls
 * refreshCell on every bind. objectData, narrowed to GBWidgetArticle, supplies the article and the
 * first and last item flags. The bottom container's visibility is derived from the children set
 * earlier in refreshCell, so it must be computed after them.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.observeInPlace
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle
import com.obvizo.v2.core.widgets.content.articles.views.WArticleImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.content.articles.views.WArticleImmersiveCardBannerCell.WArticleImmersiveCardBannerCellUIParameters
import com.obvizo.v2.data.Settings

class GBWidgetArticleImmersiveCardBannerIndicator (gbItem: GBWidgetItem) :
        WidgetBaseIndicator(gbItem) {

    /**
     * Cells are created plainly here; initCell below casts the holder's view and the parameters to
     * the banner cell types, so any other cell or parameter type throws a ClassCastException.
     */
    override fun getViewCell(context: Context, parent: ViewGroup) = WArticleImmersiveCardBannerCell(context)

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        (gbRecyclerViewHolder.itemView as WArticleImmersiveCardBannerCell)
                .initUI(uiParameters as WArticleImmersiveCardBannerCellUIParameters)
    }

    /**
     * The parent's refresh runs first. Every visibility below is then set on each branch, because
     * a recycled cell may still show views from the article it held before.
     */
    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        val cell = viewHolder.view as WArticleImmersiveCardBannerCell
        val parameters = uiParameters as WArticleImmersiveCardBannerCellUIParameters
        val article = objectData.article

        // Background image
        GBImageLoader.init()
                .url(article.xLargeThumbnailByDensity)
                .displayInto(cell.mBackgroundImageView)
                .defaultBitmap(uiParameters.mDefaultBitmap)
                .useCache()
                .noResize()
                .loadImage()

        // Top infos
        val mInfosTopView = cell.mInfosTopView
        // The top line is shown only when it is enabled, the template is valid and the template
        // with the article's tags filled in is still valid. In every other case it is hidden.
        if (parameters.mInfosTopEnabled
                && Utils.isStringValid(parameters.mInfosTopTemplate)) {
            val infosTop = article.replaceTagsInString(parameters.mInfosTopTemplate)
            if (Utils.isStringValid(infosTop)) {
                cell.mInfosTopView.text = infosTop
                mInfosTopView.visibility = View.VISIBLE
            } else {
                mInfosTopView.visibility = View.GONE
            }
        } else {
            mInfosTopView.visibility = View.GONE
        }

        // Title
        val mTitleView = cell.mTitleView
        // Articles available for subscription use the overload that also takes the title font
        // size. Other articles use the title-only overload.
        if (article.isAvailableForSubscription) mTitleView.configurePremiumItem(uiParameters.mTitleFont.size, article.title, false)
        else mTitleView.configurePremiumItem(article.title, false)

        // Bottom infos 1
        val mInfosBottom1View = cell.mInfosBottom1View
        if (parameters.mInfosBottom1Enabled
                && Utils.isStringValid(parameters.mInfosBottom1Template)) {
            val infosBottom1 = article.replaceTagsInString(parameters.mInfosBottom1Template)
            if (Utils.isStringValid(infosBottom1)) {
                cell.mInfosBottom1View.text = infosBottom1
                mInfosBottom1View.visibility = View.VISIBLE
            } else {
                mInfosBottom1View.visibility = View.GONE
            }
        } else {
            mInfosBottom1View.visibility = View.GONE
        }

        // Author if needed
        val author = if (parameters.mShowAuthor) article.author else ""
        val mAuthorAvatarView = cell.mAuthorAvatarView
        // Author is empty whenever mShowAuthor is false, so the avatar stays hidden even when the
        // avatar is enabled.
        if(parameters.mAuthorAvatarEnabled
                && Utils.isStringValid(author)){
            mAuthorAvatarView.setAvatarUI(article.authorAvatarUrl, author)
            mAuthorAvatarView.visibility = View.VISIBLE
        } else {
            mAuthorAvatarView.visibility = View.GONE
        }

        // Bottom info 2
        val infosBottom2 = if(parameters.mInfosBottom2Enabled
                && Utils.isStringValid(parameters.mInfosBottom2Template)){
            // infosBottom2 ends up as an empty string when the line is disabled, when the template
            // is invalid or when the filled-in text is invalid.
            val replaced = article.replaceTagsInString(parameters.mInfosBottom2Template)
            if (Utils.isStringValid(replaced)) replaced!! else ""
        } else ""

        // Bottom info 2 & author
        val mAuthorNameAndInfosBottom2View = cell.mAuthorNameAndInfosBottom2View
        // Concatenating the two strings shows the view when either one has content. For example,
        // an empty author with info "5 min" gives "5 min", so the view is visible.
        if (Utils.isStringValid(author + infosBottom2)) {
            mAuthorNameAndInfosBottom2View.visibility = View.VISIBLE
            mAuthorNameAndInfosBottom2View.text = UiUtils.formatAuthorAndInfosBottom2Font(
                    author,
                    if (parameters.mInfosBottom2Enabled) infosBottom2 else "",
                    parameters.mAuthorFont,
                    uiParameters.mTextFont)
        } else {
            mAuthorNameAndInfosBottom2View.visibility = View.GONE
        }

        // Toolbar
        val mToolbarView = cell.mToolbarView
        // Listeners, the favorites observer and the comment button are set up only when the
        // toolbar is enabled. Otherwise the toolbar is left untouched here and counts only in the
        // bottom container check.
        if (parameters.mShowToolbar) {
            mToolbarView.setCommentListener {
                if (mToolbarView.context is Activity) {
                    // Disqus comments are used when the section enables them, with the Disqus URL
                    // or, if that is invalid, the article URL. Otherwise the standard comment list
                    // opens with the article's comment URLs and id.
                    if(Settings.getGbsettingsSectionsDisqusenabled(uiParameters.mSectionId)){
                        val url: String = if(Utils.isStringValid(article.disqusUrl)) article.disqusUrl else article.url
                        DisqusCommentsActivity.startActivity(mToolbarView.context as Activity,
                                uiParameters.mSectionId,
                                Settings.getGbsettingsSectionsDisqusshortname(uiParameters.mSectionId),
                                url,
                                article.title,
                                article.disqusIdentifier)
                    }
                    else{
                        CommentListActivity.startActivity(mToolbarView.context as Activity,
                                uiParameters.mSectionId,
                                article.commentsUrl,
                                article.commentsPostUrl,
                                objectData.id,
                                article.title)
                    }

                }
            }
            mToolbarView.setBookmarkListener {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, it)
                // The view's selected state stands for the favorite state before the tap: a
                // selected view deletes the favorite, and an unselected one adds it and tracks a
                // favorite stat.
                if (it.isSelected) {
                    DataManager.instance().deleteFavorite(article)
                } else {
                    DataManager.instance().addFavorite(article, uiParameters.mSectionId)
                    StatsManager.getInstance().trackItemFavorite(article, uiParameters.mSectionId, article.thumbnail)
                }
                // The state is read back from DataManager, so the button matches what was stored
                // rather than a blind toggle.
                it.isSelected = DataManager.instance().isFavorite(article)
            }
            // The view's context is cast to LifecycleOwner, so a context that is not one throws.
            // Each favorites update reads the article's state again, which keeps the button in
            // step with changes made elsewhere.
            mToolbarView.observeInPlace(FavoritesManager.favoriteUpdateLiveData, (mToolbarView.context as LifecycleOwner),{
                mToolbarView.setFavoriteSelected(DataManager.instance().isFavorite(article))
            })

            // Comment
            mToolbarView.showCommentButton(article.isFullVersion && article.isCommentsEnabled
                    && Utils.isStringValid(article.commentsUrl), article.nbComments)
        }

        // Bottom container
        cell.mBottomContainer.visibility =
                if (cell.mAuthorAvatarView.visibility == View.VISIBLE
                        || cell.mAuthorNameAndInfosBottom2View.visibility == View.VISIBLE
                        || (parameters.mShowToolbar && cell.mToolbarView.hasItemsShown()))
                    // This reads visibilities set above, so it must stay after them. If the
                    // avatar, the author and info line and the toolbar items are all hidden, the
                    // whole container is removed.
                    View.VISIBLE else View.GONE

        // Half spacing on inner edges, none on the outer edges of the list
        val halfSpacing = if (parameters.cellSpacing > 0)
            // Integer division: a spacing of 20 gives 10 and 15 gives 7, while zero or a negative
            // spacing gives 0.
            parameters.cellSpacing / 2 else 0

        // A middle item gets halfSpacing on both sides, so two neighbours together form the full
        // spacing, for example 10 + 10 = 20. The first item has no left padding and the last has
        // no right padding.
        cell.setPadding(
                if(objectData.isFirstItem) 0 else halfSpacing,
                0,
                if(objectData.isLastItem)0 else halfSpacing,
                0)
    }

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        // The sectionId argument is ignored. The parameters come from the widget's parent section
        // id and its widget id.
        return WArticleImmersiveCardBannerCellUIParameters().generateWidgetParameters(objectData.parentWidgetSectionId, objectData.widgetId)
    }

    /**
     * Narrows the inherited data to GBWidgetArticle; any other data type throws a
     * ClassCastException.
     */
    override fun getObjectData(): GBWidgetArticle {
        return super.getObjectData() as GBWidgetArticle
    }
}
