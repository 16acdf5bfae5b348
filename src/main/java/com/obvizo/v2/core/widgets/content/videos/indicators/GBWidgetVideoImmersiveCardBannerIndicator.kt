/*
 * Binds a video widget item to an immersive card banner cell in a recycler list. The list asks
 * getViewCell for a new cell, initCell applies that cell's UI parameters, and refreshCell fills
 * the cell from the item's video on each bind: duration, thumbnail, templated info lines, author,
 * toolbar actions and padding. getUIParameters builds the parameter object from the item's widget
 * ids, and initCell and refreshCell cast whatever parameters they receive to the cell's own
 * parameter type. The bottom container's visibility is worked out last, from the visibility
 * already set on its children.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators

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
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo
import com.obvizo.v2.core.widgets.content.videos.views.WVideoImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.content.videos.views.WVideoImmersiveCardBannerCell.WVideoImmersiveCardBannerCellUIParameters
import com.obvizo.v2.data.Settings

class GBWidgetVideoImmersiveCardBannerIndicator(gbItem: GBWidgetItem) :
    WidgetBaseIndicator(gbItem) {
    /**
     * Casts the base item's data, so a GBWidgetVideo must be stored there or this throws
     * ClassCastException.
     */
    override fun getObjectData(): GBWidgetVideo {
        return super.getObjectData() as GBWidgetVideo
    }
    override fun getViewCell(context: Context, parent: ViewGroup): View {
        return WVideoImmersiveCardBannerCell(context)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<View>,
        uiParameters: CommonListCellBaseUIParameters
    ) {
        // The holder's view must be the cell created by getViewCell, or this cast throws.
        val cell = gbRecyclerViewHolder.itemView as WVideoImmersiveCardBannerCell
        cell.initUI(uiParameters as WVideoImmersiveCardBannerCellUIParameters)
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<*>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: CommonListCellBaseUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        // The base indicator handles the item first, and the cell-specific fields are set after
        // it.
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        val cell = viewHolder.view as WVideoImmersiveCardBannerCell
        val params = uiParameters as WVideoImmersiveCardBannerCellUIParameters

        cell.updatePlayIconAndDurationPosition()

        val video = objectData.video

        // All three conditions must hold. A video with length 0 stays hidden even when its
        // duration string is set.
        if (video.length > 0 && Utils.isStringNonNull(video.duration) && params.mShowDuration) {
            cell.mDuration.visibility = View.VISIBLE
            cell.mDuration.text = video.duration
        } else {
            cell.mDuration.visibility = View.GONE
        }

        // Loads the density-matched extra-large thumbnail as the card background, using the
        // default bitmap from the parameters.
        GBImageLoader.init().url(video.xLargeThumbnailByDensity)
            .displayInto(cell.mBackgroundImageView)
            .defaultBitmap(uiParameters.mDefaultBitmap)
            .useCache()
            .noResize()
            .loadImage()

        cell.mInfosTopView.apply {
            // The line needs both the enable flag and a valid template. Tags are then replaced
            // with the video's values, and the line is shown only if the result is still valid.
            // When it is hidden, the text is not reset, so the view keeps its earlier text.
            visibility = if (params.mInfosTopEnabled && Utils.isStringValid(params.mInfosTopTemplate)) {
                val text = video.replaceTagsInString(params.mInfosTopTemplate)
                val isVisible = Utils.isStringValid(text)

                if (isVisible) {
                    cell.mInfosTopView.text = text
                }

                if (isVisible) View.VISIBLE else View.GONE
            } else {
                View.GONE
            }
        }

        cell.mTitleView.apply {
            // Items available by subscription use the overload that also takes the title font
            // size.
            if (video.isAvailableForSubscription) {
                configurePremiumItem(uiParameters.mTitleFont.size, video.title, false)
            } else {
                configurePremiumItem(video.title, false)
            }
        }

        cell.mInfosBottom1View.apply {
            visibility =
                if (params.mInfosBottom1Enabled && Utils.isStringValid(params.mInfosBottom1Template)) {
                    val text = video.replaceTagsInString(params.mInfosBottom1Template)
                    val isVisible = Utils.isStringValid(text)

                    if (isVisible) {
                        cell.mInfosBottom1View.text = text
                    }

                    if (isVisible) View.VISIBLE else View.GONE
                } else {
                    View.GONE
                }
        }

        // When mShowAuthor is off, the author becomes empty. That hides the avatar below and drops
        // the author from the combined author and info line.
        val author = if (params.mShowAuthor) video.author else ""

        cell.mAuthorAvatarView.apply {
            visibility =
                if (params.mAuthorAvatarEnabled && Utils.isStringValid(author)) {
                    setAvatarUI(video.authorAvatarUrl, author)
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        // Resolves to "" in three cases: the line is disabled, the template is invalid, or the
        // text after tag replacement is invalid. Only valid text is kept.
        val infosBottom2Template = if (params.mInfosBottom2Enabled && Utils.isStringValid(params.mInfosBottom2Template)) video.replaceTagsInString(params.mInfosBottom2Template).takeIf { Utils.isStringValid(it) } ?: "" else ""

        cell.mAuthorNameAndInfosBottom2View.apply {

            // The two parts are joined only to check whether either one has content. For example,
            // author "" and info "" give "", and the view is hidden.
            val authorAndInfoBottom2 = "$author$infosBottom2Template"

            visibility = if (Utils.isStringValid(authorAndInfoBottom2)) {
                text = UiUtils.formatAuthorAndInfosBottom2Font(
                    author,
                    infosBottom2Template,
                    params.mAuthorFont,
                    uiParameters.mTextFont
                )

                View.VISIBLE
            } else {
                View.GONE
            }
        }

        cell.mToolbarView.apply {
            if (params.mShowToolbar) {
                // Opens comments only when the view's context is an Activity. Sections with Disqus
                // enabled use the Disqus screen, with video.url as the fallback when disqusUrl is
                // invalid.
                setCommentListener {
                    val activity = context
                    if (activity is Activity) {
                        if (Settings.getGbsettingsSectionsDisqusenabled(uiParameters.mSectionId)) {
                            val url =
                                if (Utils.isStringValid(video.disqusUrl)) video.disqusUrl else video.url
                            DisqusCommentsActivity.startActivity(
                                context as Activity,
                                uiParameters.mSectionId,
                                Settings.getGbsettingsSectionsDisqusshortname(uiParameters.mSectionId),
                                url,
                                video.title,
                                video.disqusIdentifier
                            )
                        } else {
                            // Sections without Disqus open the standard comment list, which takes
                            // the read and post URLs and the item id.
                            CommentListActivity.startActivity(
                                context as Activity,
                                uiParameters.mSectionId,
                                video.commentsUrl,
                                video.commentsPostUrl,
                                objectData.id,
                                video.title
                            )
                        }
                    }
                }

                // The button's selected state before the tap decides the action: selected removes
                // the favorite, otherwise the video is added and the favorite is tracked in stats.
                // The state is then read back from DataManager, so the button shows what was
                // actually stored.
                setBookmarkListener {
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, it)
                    if (it.isSelected) {
                        DataManager.instance().deleteFavorite(video)
                    } else {
                        DataManager.instance()
                            .addFavorite(video, uiParameters.mSectionId)

                        StatsManager.getInstance().trackItemFavorite(
                            video,
                            uiParameters.mSectionId,
                            video.thumbnail
                        )
                    }
                    it.isSelected = DataManager.instance().isFavorite(video)
                }

                // Updates the bookmark state whenever the favorites live data changes, for example
                // when a favorite is changed elsewhere. The view's context must be a
                // LifecycleOwner for this cast.
                observeInPlace(FavoritesManager.favoriteUpdateLiveData, context as LifecycleOwner) {
                        this.setFavoriteSelected(
                            DataManager.instance().isFavorite(video)
                        )
                    }

                // The comment button appears only for full-version videos with comments enabled
                // and a valid comments URL. The comment count is passed along with it.
                this.showCommentButton(
                    video.isFullVersion && video.isCommentsEnabled &&
                            Utils.isStringValid(video.commentsUrl),
                    video.nbComments
                )
            }
        }

        //Show the bottom container only when something in it is displayed
        val displayMargins = cell.mAuthorAvatarView.visibility == View.VISIBLE
                || cell.mAuthorNameAndInfosBottom2View.visibility == View.VISIBLE
                || (params.mShowToolbar && cell.mToolbarView.hasItemsShown())
        // Reads the visibility set on the child views above, so this must stay after them.
        cell.mBottomContainer.visibility = if (displayMargins) View.VISIBLE else View.GONE

        //Manage spacing
        val spacing = if (params.cellSpacing > 0) params.cellSpacing / 2 else 0
        // Each side gets half of cellSpacing, except the outer edges of the first and last items,
        // which get none. For example, cellSpacing 20 gives 10 per side and a 20 gap between
        // neighbours. Integer division turns 15 into 7 per side and a 14 gap.
        cell.setPadding(
            if (objectData.isFirstItem) 0 else spacing,
            0,
            if (objectData.isLastItem) 0 else spacing,
            0
        )
    }

    /**
     * The sectionId argument is not used. The parameters come from the item's parent widget
     * section id and widget id.
     */
    override fun getUIParameters(sectionId: String?): WidgetCommonBaseUIParameters? {
        return WVideoImmersiveCardBannerCellUIParameters()
            .generateWidgetParameters(
                objectData.parentWidgetSectionId,
                objectData.widgetId
            )
    }
}
