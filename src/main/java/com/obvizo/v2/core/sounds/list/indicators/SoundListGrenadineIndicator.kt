/*
 * Binds one GBSound into a SoundListGrenadineCell in a recycler list. getUIParameters builds
 * section-specific parameters, getViewCell creates the cell, and initCell hands non-null
 * parameters to the cell's initUI. refreshCell then fills the cell on each bind: title, optional
 * bottom info lines, thumbnail, toolbar, spacing or separator, and the play control. It also
 * subscribes the cell to GBSoundPlayerManager's LiveData, so the icon and timer follow whichever
 * sound is playing, and it needs the cell's context to be a LifecycleOwner.
 */
package com.obvizo.v2.core.sounds.list.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.comments.list.activities.CommentsListActivity
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler
import com.obvizo.v2.core.common.utils.ui.observeInPlace
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell.SoundGrenadineCellUIParameters
import com.obvizo.v2.data.Settings

import org.apache.commons.lang3.time.DurationFormatUtils

/**
 * soundsList is the whole playlist handed to the player when this item is tapped, not just this
 * sound; subsectionIndex is added to mSectionId to build the playlist identifier.
 */
class SoundListGrenadineIndicator(dataObject: GBSound, private val soundsList: List<PlayerSound>, private val subsectionIndex: Int) : GBRecyclerViewIndicator<SoundListGrenadineCell, GBSound, SoundGrenadineCellUIParameters>(dataObject) {
    override fun getViewCell(context: Context?, parent: ViewGroup?): SoundListGrenadineCell? {
        // The context is force-unwrapped, so a null context throws NullPointerException here.
        return SoundListGrenadineCell(context!!)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<SoundListGrenadineCell>?, uiParameters: SoundGrenadineCellUIParameters?) {
        if (uiParameters != null) gbRecyclerViewHolder?.view?.initUI(uiParameters)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<SoundListGrenadineCell>, adapter: GBBaseRecyclerAdapter<*>?, uiParams: SoundGrenadineCellUIParameters, position: Int, columnPosition: Int) {
        val cell = viewHolder.view

        // Subscription items use the overload that also takes the title font size; all other items
        // pass only the title.
        if (objectData.isAvailableForSubscription) {
            cell.mTitleView.configurePremiumItem(uiParams.mTitleFont.size, objectData.title)
        } else {
            cell.mTitleView.configurePremiumItem(objectData.title)
        }

        // Configuring infos views
        if (uiParams.mShowInfosBottom) {
            // The section's template has its tags filled from this sound, and the view is hidden
            // when the result fails Utils.isStringValid, so no blank line is left.
            val infosBottom = objectData.replaceTagsInString(Settings.getGbsettingsSectionsInfosBottomtemplate(uiParams.mSectionId))
            cell.mInfosBottomView.apply {
                text = infosBottom
                visibility = if (Utils.isStringValid(infosBottom)) View.VISIBLE else View.GONE
            }
        } else cell.mInfosBottomView.visibility = View.GONE

        // Same rule as the first info line, using the section's second template.
        if(uiParams.mShowInfosBottom2) {
            val infosBottom2 = objectData.replaceTagsInString(Settings.getGbsettingsSectionsInfosBottom2template(uiParams.mSectionId))
            cell.mInfosBottom2View.apply {
                text = infosBottom2
                visibility = if (Utils.isStringValid(infosBottom2)) View.VISIBLE else View.GONE
            }
        } else cell.mInfosBottom2View.visibility = View.GONE

        // Updating lines
        TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(cell)
                .addRule(cell.mTitleView.titleView, minLines = 0, maxLines = 3)
                .apply { if (cell.mInfosBottomView.visibility != View.GONE) this.addRule(cell.mInfosBottomView, minLines = 1, maxLines = 3) }
                .build()

        // Configuring background
        if (uiParams.mShowThumb) {
            // The background container is shown only when the density-specific thumbnail URL is
            // valid; otherwise it is hidden.
            if (Utils.isStringValid(objectData.getXLargeThumbnailByDensity())) {
                cell.getVisibleThumbBackgroundView(uiParams).visibility = View.VISIBLE
                val thumbView = cell.getVisibleThumbView(uiParams)
                DataManager.instance().loadItemImage(objectData.getXLargeThumbnailByDensity(),
                        thumbView,
                        uiParams.mDefaultBitmap,
                        true,
                        true,
                        false,
                        object : DataManager.OnLoadItemImageListener {
                            override fun onImageLoadedSuccess() {}
                            // A failed load hides the background again, so no empty frame stays
                            // behind; success leaves it visible.
                            override fun onImageLoadedFailed() {
                                cell.getVisibleThumbBackgroundView(uiParams).visibility = View.GONE
                            }
                        })

            } else cell.getVisibleThumbBackgroundView(uiParams).visibility = View.GONE
        } else cell.getVisibleThumbBackgroundView(uiParams).visibility = View.GONE

        // Configuring action toolbar
        if (uiParams.mShowToolbar) {
            // When mShowToolbar is false, nothing here sets the toolbar's visibility, so it keeps
            // whatever the layout or an earlier bind gave it.
            cell.mToolbarView.let {
                it.visibility = View.VISIBLE

                // Comments
                it.setCommentListener { item ->
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, item)
                    CommentsListActivity.startActivity(it.context, objectData, uiParams.mSectionId)
                }

                // Favorite
                it.setBookmarkListener() { view ->
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, view)
                    // A selected button means the item is already a favorite, so a tap removes it;
                    // otherwise the tap adds it and records a stats event.
                    if (view.isSelected) {
                        DataManager.instance().deleteFavorite(objectData)
                    } else {
                        DataManager.instance().addFavorite(objectData, uiParams.mSectionId)
                        StatsManager.getInstance().trackItemFavorite(objectData, uiParams.mSectionId, objectData.thumbnail)
                    }
                    // The selection is re-read from DataManager instead of being flipped, so the
                    // button matches the stored state even if the add or delete had no effect.
                    view.isSelected = DataManager.instance().isFavorite(objectData)
                }
                it.setFavoriteSelected(DataManager.instance().isFavorite(objectData))
                // The comment button needs all three conditions at once: full version, comments
                // enabled and a valid comments URL.
                it.showCommentButton(objectData.isFullVersion && objectData.isCommentsEnabled && Utils.isStringValid(objectData.commentsUrl), objectData.nbcomments)
            }
        }

        // Showing/hiding separator
        if (uiParams.hasHorizontalMargins()) {
            // The first row gets 0; later rows get the larger of the minimum dimension and
            // mMarginLeft, e.g. 8px and 16 give 16. Without horizontal margins, the separator
            // shows on every row except the last, which needs a non-null adapter.
            val spacing = if (position == 0) 0 else Math.max(cell.resources.getDimensionPixelSize(R.dimen.sound_list_grenadine_cell_spacing_minimum), uiParams.mMarginLeft)
            cell.applyCellSpacing(spacing)
        } else cell.showSeparator(position != adapter!!.gbItemsCount - 1)


        // Configuring sound controls
        if (objectData.isFullVersion) {
            cell.mSoundControlView.setOnClickListener { view ->
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, view)
                // Tapping starts the whole soundsList as a playlist, beginning at this sound's id.
                GBSoundPlayerManager.playPlaylist(uiParams.mSectionId, uiParams.mSectionId + subsectionIndex, soundsList, objectData.id)
            }
        } else {
            // The listener is cleared so a recycled cell from a full-version item cannot start
            // playback for a limited item.
            cell.mSoundControlView.setOnClickListener(null)
        }
        cell.setSoundControlEnabled(objectData.isFullVersion)
        // The cell's context is cast to LifecycleOwner and throws ClassCastException otherwise.
        // Only the sound with the playing id shows the live status; every other row shows STOPPED.
        cell.observeInPlace(GBSoundPlayerManager.playerStateLiveData, cell.context as LifecycleOwner, Observer {
            it?.let {
                if (it.playingSoundId == objectData.id) {
                    cell.updateSoundControlIcon(it.status)
                } else {
                    cell.updateSoundControlIcon(PlayerStatus.STOPPED)
                }
            }
        })

        cell.observeInPlace(GBSoundPlayerManager.currentSoundPositionMillis, cell.context as LifecycleOwner, Observer {
            it?.let {
                val currentSound = GBSoundPlayerManager.currentSoundPlaying
                val playerState = GBSoundPlayerManager.playerStateLiveData.value?.status

                // Time left on the sound currently playing
                val durationTimer = currentSound?.let { sound ->
                    sound.duration - it * 1000 / 1000
                }

                if (durationTimer != null) {
                    // The countdown is shown only for this sound, only when it is not loading, and
                    // only while the remainder is non-negative; otherwise the full length appears.
                    if (currentSound?.id == objectData.id && playerState != PlayerStatus.LOADING && durationTimer >= 0) {
                        cell.mTimerView.text = DurationFormatUtils.formatDuration(durationTimer, "HH:mm:ss")
                    } else {
                        cell.mTimerView.text = DurationFormatUtils.formatDuration(objectData.lengthMillis, "HH:mm:ss")
                    }
                } else {
                    // With no current sound, every row shows its own full length.
                    cell.mTimerView.text = DurationFormatUtils.formatDuration(objectData.lengthMillis, "HH:mm:ss")
                }
            }
        })
    }

    override fun getUIParameters(sectionId: String?): SoundGrenadineCellUIParameters {
        // A null sectionId throws NullPointerException here.
        return SoundGrenadineCellUIParameters().generateParameters(sectionId!!)
    }

}
