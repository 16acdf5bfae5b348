/*
 * Binds a video widget item to a visual-card cell in a recycler list. The indicator creates the
 * cell and initializes it with its UI parameters. On each refresh it fills the cell from the
 * GBWidgetVideo: thumbnail, an optional duration label, filler-driven info, toolbar actions and
 * horizontal spacing. Toolbar taps open either a Disqus or a standard comment screen, depending on
 * section settings, and toggle favorites through DataManager. An observer on FavoritesManager
 * keeps the bookmark state in sync.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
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
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo
import com.obvizo.v2.core.widgets.content.videos.fillers.WVideoVisualCardsFiller
import com.obvizo.v2.core.widgets.content.videos.views.WVideoVisualCardsCell
import com.obvizo.v2.core.widgets.content.videos.views.WVideoVisualCardsCell.WVideoVisualCardsCellUIParameters
import com.obvizo.v2.data.Settings

class GBWidgetVideoVisualCardsIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {
    /**
     * Narrows the base object data to GBWidgetVideo; any other data type makes this cast throw
     * ClassCastException.
     */
    override fun getObjectData() = super.getObjectData() as GBWidgetVideo

    override fun getViewCell(context: Context, parent: ViewGroup): View {
        return WVideoVisualCardsCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        (gbRecyclerViewHolder.itemView as WVideoVisualCardsCell).initUI(uiParameters as WVideoVisualCardsCellUIParameters)
    }

    override fun getUIParameters(sectionId: String?): WidgetCommonBaseUIParameters {
        // The sectionId argument is not used; both the section and the widget id are read from the
        // object data.
        return WVideoVisualCardsCellUIParameters().generateWidgetParameters(objectData.parentWidgetSectionId, objectData.widgetId)
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<*>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: CommonListCellBaseUIParameters?, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // Unchecked cast of a nullable view: a null holder or a view of another type throws here,
        // so the holder must come from getViewCell.
        val cell = viewHolder?.view as WVideoVisualCardsCell
        val cellParameters = uiParameters as WVideoVisualCardsCellUIParameters
        val video = objectData.video

        // displays the thumbnail
        cell.mSlideshow.setPictureInSlideshow(
            imageUrl = video.xLargeThumbnailByDensity,
            defaultThumb = cellParameters.mDefaultBitmap
        )

        // manages the duration label
        if (video.length > 0 && Utils.isStringNonNull(video.duration) && cellParameters.mShowDuration) {
            // The label is shown only when the length is positive, the duration string is non-null
            // and the parameters enable it. The else branch hides it so a reused cell does not
            // keep an earlier label.
            cell.mDuration.visibility = View.VISIBLE
            cell.mDuration.text = video.duration
        } else {
            cell.mDuration.visibility = View.GONE
        }

        // Runs after the thumbnail and duration are set, using the same object data and
        // parameters.
        WVideoVisualCardsFiller(cell).fillCellWithInfo(objectData, uiParameters)

        // fills the toolbar
        val toolbar = cell.mToolbarView
        // With the toolbar disabled, this call attaches no listeners and no favorites observer.
        if (cellParameters.mShowToolbar) {

            toolbar.setCommentListener {
                val context = toolbar.context
                // Comment screens are started only when the toolbar's context is an Activity;
                // otherwise the tap does nothing.
                if (context is Activity) {
                    // Check for disqus activation
                    if (Settings.getGbsettingsSectionsDisqusenabled(cellParameters.mSectionId)) {
                        // Falls back to the video's own url when disqusUrl is not valid.
                        val disqusURL = if (Utils.isStringValid(video.disqusUrl)) video.disqusUrl else video.url
                        DisqusCommentsActivity.startActivity(context, cellParameters.mSectionId, Settings.getGbsettingsSectionsDisqusshortname(cellParameters.mSectionId), disqusURL,
                            video.title, video.disqusIdentifier)
                    } else
                        CommentListActivity.startActivity(context, cellParameters.mSectionId, video.commentsUrl, video.commentsPostUrl, objectData.id, video.title)
                }
            }

            toolbar.setBookmarkListener {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, it)

                // The selected state stands for "already a favorite", so a tap on a selected
                // button deletes it; otherwise it adds the favorite and records a favorite stat.
                if (it.isSelected) {
                    DataManager.instance().deleteFavorite(video)
                } else {
                    DataManager.instance().addFavorite(video, cellParameters.mSectionId)
                    StatsManager.getInstance().trackItemFavorite(video, cellParameters.mSectionId, video.thumbnail)
                }

                // Re-reads the stored state instead of flipping the flag, so the button matches
                // DataManager after the add or delete.
                it.isSelected = DataManager.instance().isFavorite(video)
            }

            // Observes favorite updates to refresh the bookmark state
            toolbar.observeInPlace(FavoritesManager.favoriteUpdateLiveData, toolbar.context as LifecycleOwner, Observer {
                // Casting the toolbar context to LifecycleOwner throws if it is not one. Any
                // favorite update re-queries this video's status.
                toolbar.setFavoriteSelected(DataManager.instance().isFavorite(video))
            })

            // The comment button needs a full version, enabled comments and a valid comments URL;
            // nbComments supplies the count.
            toolbar.showCommentButton(
                video.isFullVersion && video.isCommentsEnabled && Utils.isStringValid(video.commentsUrl),
                video.nbComments
            )
        }

        // sets the item spacing
        cell.setCellSpacing(!objectData.isLastItem, cellParameters.cellSpacing, UniversalSpacingOrientation.HORIZONTAL)
    }
}
