/*
 * Binds one article widget item to a visual-cards cell in a recycler list: getViewCell creates the
 * cell, initCell applies the parameters built by getUIParameters, and refreshCell fills it with
 * the article on each bind. initCell and refreshCell cast those parameters to
 * WArticleVisualCardsCellUIParameters, so getUIParameters must keep producing that type. When the
 * toolbar is enabled, the bookmark state is read from DataManager at bind time, after each tap and
 * on each favorites update.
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
import com.obvizo.v2.core.common.utils.ui.observeInPlace
import com.obvizo.v2.core.common.views.cells.universal.UniversalSpacingOrientation
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle
import com.obvizo.v2.core.widgets.content.articles.fillers.WArticleVisualCardsFiller
import com.obvizo.v2.core.widgets.content.articles.views.WArticleVisualCardsCell
import com.obvizo.v2.core.widgets.content.articles.views.WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters
import com.obvizo.v2.data.Settings

class GBWidgetArticleVisualCardsIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {

    override fun getViewCell(context: Context, parent: ViewGroup): View =
        WArticleVisualCardsCell(context)

    /**
     * A null holder skips initialization, but a holder view that is not a WArticleVisualCardsCell,
     * or parameters of another type, throws ClassCastException.
     */
    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>?, uiParameters: CommonListCellBaseUIParameters?) {
        (gbRecyclerViewHolder?.view as WArticleVisualCardsCell?)?.initUI(uiParameters as WArticleVisualCardsCellUIParameters)
    }

    /**
     * The sectionId argument is ignored; the parameters are keyed by the widget item's parent
     * section id and widget id.
     */
    override fun getUIParameters(sectionId: String?): WidgetCommonBaseUIParameters =
        WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters()
            .generateWidgetParameters(widgetItem.parentWidgetSectionId, widgetItem.widgetId)

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: CommonListCellBaseUIParameters?, position: Int, columnPosition: Int) {
        // The base refresh runs first, so the cell-specific filling below works on top of it.
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        (viewHolder?.view as WArticleVisualCardsCell?)?.let {
            val parameters = uiParameters as WArticleVisualCardsCellUIParameters
            val article: GBArticle = objectData.article
            // The extra-large thumbnail goes into the slideshow, with the default bitmap from the
            // parameters passed alongside it.
            it.mSlideshow.setPictureInSlideshow(article.xLargeThumbnailByDensity, parameters.mDefaultBitmap)

            WArticleVisualCardsFiller(it).fillCellWithInfo(objectData, uiParameters)

            val mToolbarView: CommonGrenadineListToolbar = it.mToolbarView
            if (parameters.mShowToolbar) {
                mToolbarView.setCommentListener {
                    // Taps do nothing unless the toolbar's context is an Activity, because both
                    // comment screens are started from one.
                    if (mToolbarView.context is Activity) {
                        if (Settings.getGbsettingsSectionsDisqusenabled(parameters.mSectionId)) {
                            // If disqusUrl is not a valid string, the article's own url is used as
                            // the thread URL.
                            val url = if (Utils.isStringValid(article.disqusUrl)) article.disqusUrl else article.url
                            DisqusCommentsActivity.startActivity(mToolbarView.context as Activity, parameters.mSectionId, Settings.getGbsettingsSectionsDisqusshortname(parameters.mSectionId), url, article.title, article.disqusIdentifier)
                        } else {
                            CommentListActivity.startActivity(mToolbarView.context as Activity, parameters.mSectionId, article.commentsUrl, article.commentsPostUrl, objectData.id, article.title)
                        }
                    }
                }

                mToolbarView.setBookmarkListener {
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, it)
                    // isSelected still holds the state from before the tap, so a selected button
                    // means the article is a favorite and gets removed.
                    if (it.isSelected) {
                        DataManager.instance().deleteFavorite(article)
                    } else {
                        DataManager.instance().addFavorite(article, parameters.mSectionId)
                        StatsManager.getInstance().trackItemFavorite(article, parameters.mSectionId, article.thumbnail)
                    }
                    // The selection is re-read from DataManager instead of being toggled, so the
                    // button shows the stored state even if the add or delete had no effect.
                    it.setSelected(DataManager.instance().isFavorite(article))
                }
                mToolbarView.setFavoriteSelected(DataManager.instance().isFavorite(article))
                // Keep the bookmark state in sync with favorite changes made elsewhere
                mToolbarView.context.let { it1 ->
                    mToolbarView.observeInPlace(FavoritesManager.favoriteUpdateLiveData, it1 as LifecycleOwner) {
                        mToolbarView.setFavoriteSelected(DataManager.instance().isFavorite(article))
                    }
                }
                // The comment button is shown only for a full-version article with comments
                // enabled and a valid comments URL; the comment count is passed with it.
                mToolbarView.showCommentButton(article.isFullVersion && article.isCommentsEnabled && Utils.isStringValid(article.commentsUrl), article.nbComments)
            }

            // Spacing is added after every card except the last one in the widget, along the
            // horizontal axis.
            it.setCellSpacing(
                !objectData.isLastItem,
                parameters.cellSpacing,
                UniversalSpacingOrientation.HORIZONTAL
            )
        }
    }

    override fun getObjectData(): GBWidgetArticle {
        // This narrows the base data to GBWidgetArticle, and it throws if the item holds another
        // type.
        return super.getObjectData() as GBWidgetArticle
    }
}
