/*
 * Binds one podcast sound item to an immersive card banner cell inside a recycler widget.
 * getViewCell creates the cell, initCell applies the UI parameters built by getUIParameters, and
 * refreshCell fills the cell on each bind with the title, duration, background image, templated
 * info lines, author row, toolbar actions and edge padding. refreshCell also registers LiveData
 * observers for player state, playback position and favorites, each tied to the cell's context
 * cast to LifecycleOwner, so the play icon, remaining time and bookmark state keep updating after
 * the bind. The bottom container's visibility is worked out from views set earlier in refreshCell,
 * so the order of those steps matters.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.observeInPlace
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastImmersiveCardBannerCell.WPodcastImmersiveCardBannerCellUIParameters
import com.obvizo.v2.data.Settings

class GBWidgetPodcastImmersiveCardBannerIndicator(gbItem: GBWidgetItem) : WidgetBaseIndicator(gbItem) {

    /**
     * A fresh cell is created for each new view holder; all per-item content is applied later in
     * refreshCell.
     */
    override fun getViewCell(context: Context, parent: ViewGroup): WPodcastImmersiveCardBannerCell {
        return WPodcastImmersiveCardBannerCell(context)
    }

    /**
     * Both casts assume the holder was made by getViewCell and the parameters came from
     * getUIParameters; any other type throws ClassCastException.
     */
    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        (gbRecyclerViewHolder.itemView as WPodcastImmersiveCardBannerCell).initUI(uiParameters as WPodcastImmersiveCardBannerCellUIParameters)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: CommonListCellBaseUIParameters, position: Int, columnPosition: Int) {
        // The base class refreshes first, and the per-item content below is then applied on top of
        // it.
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        val cell = viewHolder.view as WPodcastImmersiveCardBannerCell
        val params = uiParameters as WPodcastImmersiveCardBannerCellUIParameters
        val data = this.objectData

        val gbSound = data.gbSound

        // Subscription items pass the title font size along with the title; other items pass only
        // the title.
        if (gbSound.isAvailableForSubscription) {
            cell.mTitleView.configurePremiumItem(uiParameters.mTitleFont.size, gbSound.title)
        } else {
            cell.mTitleView.configurePremiumItem(gbSound.title)
        }

        // The duration row is hidden when the duration string fails isStringNonNull, so a recycled
        // cell never keeps an earlier item's duration.
        if (Utils.isStringNonNull(gbSound.duration)) {
            cell.mDurationContainer.visibility = View.VISIBLE
            cell.mDuration.text = gbSound.duration
        } else {
            cell.mDurationContainer.visibility = View.GONE
        }

        GBImageLoader.init()
                .url(gbSound.xLargeThumbnailByDensity)
                .displayInto(cell.mBackgroundImageView)
                .defaultBitmap(uiParameters.mDefaultBitmap)
                .useCache()
                .noResize()
                .loadImage()


        val infosTopView = cell.mInfosTopView
        // The top info text exists only when the line is enabled and its template is valid;
        // replaceTagsInString fills the template from the sound's fields.
        val infosTopText = if (params.mInfosTopEnabled
                        && Utils.isStringValid(params.mInfosTopTemplate))
            gbSound.replaceTagsInString(params.mInfosTopTemplate)
        else
            null

        val infosTopShow =
                infosTopText != null && Utils.isStringValid(infosTopText)

        // Text is written only when the line will be shown, so a hidden view may still hold text
        // from an earlier item.
        if (infosTopShow) {
            cell.mInfosTopView.text = infosTopText
        }

        infosTopView.visibility = if (infosTopShow) View.VISIBLE else View.GONE

        val titleView = cell.mTitleView
        // configurePremiumItem is called again here with the same branch as above, this time with
        // false as a final argument.
        if (gbSound.isAvailableForSubscription) {
            titleView.configurePremiumItem(uiParameters.mTitleFont.size, gbSound.title, false)
        } else {
            titleView.configurePremiumItem(gbSound.title, false)
        }

        val infosBottom1View = cell.mInfosBottom1View
        val infosBottom1Text = if (params.mInfosBottom1Enabled
                        && Utils.isStringValid(params.mInfosBottom1Template))
            gbSound.replaceTagsInString(params.mInfosBottom1Template)
        else
            null

        val infosBottom1Show =
                infosBottom1Text != null && Utils.isStringValid(infosBottom1Text)

        if (infosBottom1Show) {
            cell.mInfosBottom1View.text = infosBottom1Text
        }

        infosBottom1View.visibility = if (infosBottom1Show) View.VISIBLE else View.GONE

        // When mShowAuthor is off, author is "", so the avatar check below and the author half of
        // the combined row both fail.
        val author = if (params.mShowAuthor) gbSound.author else ""

        val authorAvatarView = cell.mAuthorAvatarView
        val authorAvatarShow = params.mAuthorAvatarEnabled
                && Utils.isStringValid(author)
        if (authorAvatarShow) {
            authorAvatarView.setAvatarUI(gbSound.authorAvatarUrl, author)
        }
        authorAvatarView.visibility = if (authorAvatarShow) View.VISIBLE else View.GONE

        val infosBottom2Text = if (params.mInfosBottom2Enabled
                        && Utils.isStringValid(params.mInfosBottom2Template))
            gbSound.replaceTagsInString(params.mInfosBottom2Template)
        else
            null
        // An absent or invalid second bottom line becomes "", so it can be joined with the author
        // string.
        val infosBottom2 = if (infosBottom2Text != null && Utils.isStringValid(infosBottom2Text)) infosBottom2Text else ""

        val authorNameAndInfosBottom2View = cell.mAuthorNameAndInfosBottom2View
        // The row shows when either part is present; for example, author "" and infosBottom2 "12
        // min" joins to "12 min", which passes the check.
        if (Utils.isStringValid(author + infosBottom2)) {
            authorNameAndInfosBottom2View.visibility = View.VISIBLE
            authorNameAndInfosBottom2View.text = UiUtils.formatAuthorAndInfosBottom2Font(
                    author,
                    infosBottom2,
                    params.mAuthorFont,
                    uiParameters.mTextFont)
        } else {
            authorNameAndInfosBottom2View.visibility = View.GONE
        }

        val listToolbarView = cell.mToolbarView
        if (params.mShowToolbar) {
            listToolbarView.setCommentListener {
                // The Activity check guards both casts below; any other context makes the click do
                // nothing.
                if (listToolbarView.context is Activity) {
                    // When the section enables Disqus, the Disqus screen opens with the sound's
                    // disqusUrl, or with its url if disqusUrl is invalid; otherwise the standard
                    // comment list opens.
                    if (Settings.getGbsettingsSectionsDisqusenabled(uiParameters.mSectionId)) {
                        val disqusUrl = if (Utils.isStringValid(gbSound.disqusUrl))
                            gbSound.disqusUrl
                        else
                            gbSound.url

                        DisqusCommentsActivity.startActivity(listToolbarView.context as Activity, uiParameters.mSectionId, Settings.getGbsettingsSectionsDisqusshortname(uiParameters.mSectionId),
                                disqusUrl, gbSound.title, gbSound.disqusIdentifier)
                    } else {
                        CommentListActivity.startActivity(listToolbarView.context as Activity, uiParameters.mSectionId, gbSound.commentsUrl, gbSound.commentsPostUrl, objectData.id, gbSound.title)
                    }
                }
            }


            listToolbarView.setBookmarkListener {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, it)
                // A selected button means the sound is already a favorite, so a click removes it;
                // adding also records a favorite stat.
                if (it.isSelected) {
                    DataManager.instance().deleteFavorite(gbSound)
                } else {
                    DataManager.instance().addFavorite(gbSound, uiParameters.mSectionId)
                    StatsManager.getInstance().trackItemFavorite(gbSound, uiParameters.mSectionId, gbSound.thumbnail)
                }

                // Selection is read back from DataManager instead of flipped, so the icon matches
                // the stored state even if the add or delete did not take effect.
                it.isSelected = DataManager.instance().isFavorite(gbSound)
            }

            // This keeps the bookmark icon in step with favorite changes made elsewhere; the
            // context must be a LifecycleOwner or the cast throws.
            listToolbarView.observeInPlace(FavoritesManager.favoriteUpdateLiveData, listToolbarView.context as LifecycleOwner, Observer {
                listToolbarView.setFavoriteSelected(DataManager.instance().isFavorite(gbSound))
            })

            // The comment button needs a full version, comments enabled and a valid commentsUrl;
            // nbcomments is passed along as the count.
            listToolbarView.showCommentButton(gbSound.isFullVersion && gbSound.isCommentsEnabled && Utils.isStringValid(gbSound.commentsUrl), gbSound.nbcomments)
        }

        // Tapping the duration plays the widget's playlist starting at this item; other items get
        // a null listener so a recycled cell loses an earlier item's click.
        if (objectData.gbSound.isFullVersion) {
            cell.mDurationContainer.setOnClickListener {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, it)
                GBSoundPlayerManager.playPlaylist(objectData.parentWidgetSectionId, params.mWidgetId, objectData.playlist, objectData.id, false)
            }
        } else
            cell.mDurationContainer.setOnClickListener(null)

        val soundPlayerManager = GBSoundPlayerManager
        cell.setSoundControlEnabled(gbSound.isFullVersion)
        // Only the cell whose id matches playingSoundId shows the real status; every other cell
        // shows STOPPED.
        cell.observeInPlace(soundPlayerManager.playerStateLiveData, cell.context as LifecycleOwner, Observer<PlayerState> { playerState: PlayerState ->
            if (playerState.playingSoundId == objectData.id) {
                cell.updateSoundControlIcon(playerState.status)
            } else {
                cell.updateSoundControlIcon(PlayerStatus.STOPPED)
            }
        })


        // Shows the remaining time while this sound is playing, its full length otherwise
        cell.observeInPlace(soundPlayerManager.currentSoundPositionMillis, cell.context as LifecycleOwner, Observer<Long> { position: Long ->
            val currentSoundPlaying = soundPlayerManager.currentSoundPlaying
            // timeLeft is the playing sound's duration minus the observed position; it is null
            // when nothing is playing.
            val timeLeft = currentSoundPlaying?.let { it.duration.minus((position * 1000 / 1000)) }
            if (timeLeft != null) {
                // For example, a duration of 300000 and a position of 120000 shows 180000
                // converted; while loading, for another sound, or if the time left is negative,
                // the full lengthMillis is shown.
                if (currentSoundPlaying.id == objectData.id && soundPlayerManager.playerStateLiveData.value?.status != PlayerStatus.LOADING && timeLeft >= 0) {
                    cell.mDuration.setText(Utils.convertMillisToDuration(timeLeft))
                } else {
                    cell.mDuration.setText(Utils.convertMillisToDuration(gbSound.lengthMillis))
                }
            } else {
                cell.mDuration.setText(Utils.convertMillisToDuration(gbSound.lengthMillis))
            }
        })

        // This reads visibilities set earlier in this method, so it must stay after them; the
        // toolbar counts only when enabled and showing items.
        val hasBottomContent = cell.mAuthorAvatarView.visibility == View.VISIBLE
                || cell.mAuthorNameAndInfosBottom2View.visibility == View.VISIBLE
                || params.mShowToolbar && cell.mToolbarView.hasItemsShown()
        // The container is GONE exactly when none of the avatar, the author row or the toolbar has
        // anything visible.
        val showBottomContent = !hasBottomContent
        cell.mBottomContainer.visibility = if (showBottomContent) View.GONE else View.VISIBLE

        // Each side gets half the spacing; with cellSpacing 16, neighbours get 8 + 8 = 16 between
        // them, and the first and last items get no outer padding.
        val spacing = if (params.cellSpacing > 0) params.cellSpacing / 2 else 0
        val left = if (objectData.isFirstItem) 0 else spacing
        val right = if (objectData.isLastItem) 0 else spacing
        cell.setPadding(left, 0, right, 0)
    }

    /**
     * Parameters come from the parent widget's section id and widget id; the sectionId argument is
     * not used.
     */
    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        return WPodcastImmersiveCardBannerCellUIParameters()
                .generateWidgetParameters(objectData.parentWidgetSectionId, objectData.widgetId)
    }

    /**
     * This narrows the base object data to GBWidgetPodcast and throws if the item holds any other
     * type.
     */
    override fun getObjectData(): GBWidgetPodcast {
        return super.getObjectData() as GBWidgetPodcast
    }
}
