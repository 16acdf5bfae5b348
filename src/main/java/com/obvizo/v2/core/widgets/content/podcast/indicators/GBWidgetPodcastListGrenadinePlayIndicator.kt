/*
 * Binds one podcast entry of a list widget to a WPodcastListGrenadinePlayCell and keeps that cell
 * in step with the shared sound player and the favorites store. The adapter calls getViewCell to
 * build the view and initCell to style it once; it then calls refreshCell on each bind to fill in
 * the text, the thumbnail, the toolbar and the play control from the item's gbSound. During
 * refreshCell, LiveData from GBSoundPlayerManager and FavoritesManager is observed through
 * observeInPlace against the cell's context as LifecycleOwner. Player status, playback position
 * and favorite changes therefore update the icons and the timer without another bind.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.Utils.isStringValid
import com.obvizo.v2.core.common.utils.ui.observeInPlace
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.widgets.GBWidgetGrenadineIndicator
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListGrenadinePlayCell
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListGrenadinePlayCell.WPodcastTypeClassicPlayUIParameters

import org.apache.commons.lang3.time.DurationFormatUtils

class GBWidgetPodcastListGrenadinePlayIndicator(gbItem: GBWidgetItem) : GBWidgetGrenadineIndicator(gbItem) {

    /**
     * The sectionId argument is not used: the parameters are always built from the widget item's
     * parent section id and widget id.
     */
    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        return WPodcastTypeClassicPlayUIParameters().generateWidgetParameters(
            widgetItem.parentWidgetSectionId,
            widgetItem.widgetId
        )
    }

    /**
     * A new cell is built on each call and the parent is not used; styling happens later, in
     * initCell.
     */
    override fun getViewCell(context: Context, parent: ViewGroup): WPodcastListGrenadinePlayCell {
        return WPodcastListGrenadinePlayCell(context)
    }

    /**
     * Narrows the base object data to GBWidgetPodcast, so a different data type here fails with a
     * ClassCastException.
     */
    override fun getObjectData(): GBWidgetPodcast {
        return super.getObjectData() as GBWidgetPodcast
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<View>,
        uiParameters: CommonListCellBaseUIParameters
    ) {
        // The base setup runs first, and then the cell is styled with the podcast-specific
        // parameters. Both casts assume this indicator's own cell and parameter types.
        super.initCell(gbRecyclerViewHolder, uiParameters)

        gbRecyclerViewHolder.itemView.let {
            (it as WPodcastListGrenadinePlayCell).initUI(uiParameters as WPodcastTypeClassicPlayUIParameters)
        }
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<*>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: CommonListCellBaseUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        val cell = viewHolder.getView() as WPodcastListGrenadinePlayCell
        val parameters = uiParameters as WPodcastTypeClassicPlayUIParameters
        val gbSound = objectData.gbSound

        //Title
        if (gbSound.isAvailableForSubscription) {
            cell.mCellTitle.configurePremiumItem(uiParameters.mTitleFont.size, gbSound.title)
        } else {
            cell.mCellTitle.configurePremiumItem(gbSound.title)
        }

        //Info bottom
        if (parameters.mShowInfosBottom) {
            // Tags in the template are replaced with this sound's values, and the line is hidden
            // when the result is not a valid string. When mShowInfosBottom is false the view's
            // visibility is left as it is.
            val txt = gbSound.replaceTagsInString(parameters.mInfosBottomTemplate)
            if (isStringValid(txt)) {
                cell.mCellInfos1.visibility = VISIBLE
                cell.mCellInfos1.text = txt
            } else {
                cell.mCellInfos1.visibility = GONE
            }
        }

        //Info bottom2
        if (parameters.mShowInfosBottom2) {
            val txt = gbSound.replaceTagsInString(parameters.mInfosBottom2Template)
            if (isStringValid(txt)) {
                cell.mCellInfos2.visibility = VISIBLE
                cell.mCellInfos2.text = txt
            } else {
                cell.mCellInfos2.visibility = GONE
            }
        }

        //Thumb
        if (uiParameters.mShowThumb && isStringValid(gbSound.largeThumbnailByDensity)) {
            // The background is shown before loading, because the failure callback below hides it
            // again. This way a failed image does not leave an empty frame behind.
            cell.getVisibleThumbBackgroundView(parameters).visibility = VISIBLE
            val visibleThumbView = cell.getVisibleThumbView(parameters)
            DataManager.instance().loadItemImage(
                gbSound.largeThumbnailByDensity,
                visibleThumbView,
                uiParameters.mDefaultBitmap,
                true,
                true,
                false,
                object : DataManager.OnLoadItemImageListener {
                    override fun onImageLoadedSuccess() {}
                    override fun onImageLoadedFailed() {
                        cell.getVisibleThumbBackgroundView(parameters).visibility = GONE
                    }
                })
        } else {
            cell.getVisibleThumbBackgroundView(parameters).visibility = GONE
        }

        //Grenadine toolbar
        cell.mCellToolbar.apply {
            if (parameters.mShowToolbar) {
                //Comment listener
                setCommentListener {
                    // Comments open only when the toolbar's context is an Activity; in any other
                    // case the tap does nothing.
                    if (context is Activity)
                        CommentListActivity.startActivity(
                            context as Activity,
                            uiParameters.mSectionId,
                            gbSound.commentsUrl,
                            gbSound.commentsPostUrl,
                            gbSound.id,
                            gbSound.title
                        )
                }

                //Favorite listener
                setBookmarkListener {
                    ImmersiveFeedbackManager.performFeedback(
                        FeedbackConstants.FeedbackName.ACTIONTOOLBAR,
                        it
                    )
                    // The selected state still shows the state from before the tap, so a selected
                    // icon means the sound is removed and an unselected one means it is added.
                    // After either branch the icon is set again from DataManager instead of being
                    // toggled.
                    if (it.isSelected) {
                        DataManager.instance().deleteFavorite(gbSound)
                    } else {
                        DataManager.instance()
                            .addFavorite(gbSound, uiParameters.mSectionId)

                        //Stats
                        StatsManager.getInstance().trackItemFavorite(
                            gbSound,
                            uiParameters.mSectionId,
                            gbSound.thumbnail
                        )
                    }

                    //Update the icon
                    it.isSelected = DataManager.instance().isFavorite(gbSound)
                }

                //Update the favorite icon whenever the favorites change
                observeInPlace(FavoritesManager.favoriteUpdateLiveData, context as LifecycleOwner, Observer {
                        // The emitted value is ignored, and favorite status is queried again for
                        // this sound on each change to the favorites.
                        setFavoriteSelected(DataManager.instance().isFavorite(gbSound))
                    })

                //Show the comment button only for full version with comments enabled and a valid comments url
                showCommentButton(
                    gbSound.isFullVersion && gbSound.isCommentsEnabled && isStringValid(
                        gbSound.commentsUrl
                    ),
                    gbSound.nbcomments
                )
            }
        }


        //Setup the play/pause/replay button
        if (objectData.gbSound.isFullVersion) {
            // A listener is set on every bind and cleared in the else branch, because a reused
            // cell could otherwise keep an earlier item's click behaviour.
            cell.mCellPlayerIcon.setOnClickListener {
                ImmersiveFeedbackManager.performFeedback(
                    FeedbackConstants.FeedbackName.CONTROLPLAYER,
                    it
                )

                // Plays this item's playlist with this item's id passed as the entry to play,
                // scoped to the parent section and this widget.
                GBSoundPlayerManager.playPlaylist(
                    objectData.parentWidgetSectionId,
                    parameters.mWidgetId,
                    objectData.playlist,
                    objectData.getId(),
                    false
                )
            }
        } else {
            cell.mCellPlayerIcon.setOnClickListener(null)
        }

        // Setup sound controls
        cell.setSoundControlEnabled(gbSound.isFullVersion)
        //Observe if the player state has changed
        cell.observeInPlace(GBSoundPlayerManager.getPlayerStateLiveData(), cell.context as LifecycleOwner, Observer {
                //If this sound is the one being played,
                //change the icon to loading, pause or play according to the status
                if (it.playingSoundId == objectData.id) {
                    // Only the sound whose id matches playingSoundId shows the real status; every
                    // other cell shows the STOPPED icon.
                    cell.updateSoundControlIcon(it.status)
                } else {
                    //Another sound is being played, display a play icon
                    cell.updateSoundControlIcon(PlayerStatus.STOPPED)
                }
            })

        cell.observeInPlace(GBSoundPlayerManager.getCurrentSoundPositionMillis(), cell.context as LifecycleOwner, Observer { positionMs ->
                val currentSound = GBSoundPlayerManager.getCurrentSoundPlaying()
                val soundTimerText = currentSound?.let { sound ->
                    val remainingTimeSec = sound.duration - (positionMs * 1000) / 1000
                    // The remaining time is shown only when this sound is the current one, the
                    // player is not LOADING, and the computed value is not negative. In every
                    // other case the total length is shown.
                    if (sound.id == objectData.id &&
                        GBSoundPlayerManager.getPlayerStateLiveData()
                            .value?.status != PlayerStatus.LOADING &&
                        remainingTimeSec >= 0
                    ) {
                        //If the sound is the currently playing sound but not loading, display the remaining time
                        DurationFormatUtils.formatDuration(remainingTimeSec, "HH:mm:ss")
                    } else {
                        //Else display the total sound length
                        DurationFormatUtils.formatDuration(
                            gbSound.lengthMillis,
                            "HH:mm:ss"
                        )
                    }
                }
                    ?: DurationFormatUtils.formatDuration(gbSound.lengthMillis, "HH:mm:ss")
                // When nothing is playing, currentSound is null and the elvis branch also falls
                // back to the total length formatted as HH:mm:ss.
                cell.mCellSoundTimer.text = soundTimerText
            })


        //Separator
        if (objectData.isLastItem() || (parameters.cellBorder.color != 0) || (uiParameters.mCellBackgroundColor != 0)) {
            // The separator is hidden for the last item, and also when the border colour or the
            // background colour is non-zero, since those already mark the cell's edges.
            cell.mCellSeparator.visibility = GONE
        } else {
            cell.mCellSeparator.apply {
                visibility = VISIBLE
                // The separator is placed halfway into the spacing below the content. For example,
                // a content height of 120 and a cellSpacing of 16 give y = 120 + 8 = 128.
                y = cell.cellContent.height + parameters.cellSpacing / 2f
            }
        }
    }
}
