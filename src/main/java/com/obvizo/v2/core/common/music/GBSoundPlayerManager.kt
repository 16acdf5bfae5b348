package com.obvizo.v2.core.common.music

import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.network.GBNetworkManager

/**
 * Plays the sounds of a playlist, one at a time, with a [MediaPlayer].
 *
 * Its state is observed by the screens showing sounds (list cells, detail player): [playerStateLiveData]
 * (status and sound held), [currentSoundPositionMillis] (position in the sound, updated while it plays) and
 * [getSoundEventDispatcherLiveData] (end of a sound). Must be used from the main thread.
 */
object GBSoundPlayerManager {

    /**
     * While a sound plays, its position is published twice a second.
     */
    private const val POSITION_UPDATE_INTERVAL_MILLIS = 500L

    private val mPlayerState = MutableLiveData(PlayerState(PlayerStatus.STOPPED, null))
    private val mCurrentSoundPosition = MutableLiveData(0L)
    private val mSoundEvents = MutableLiveData<SoundEvent?>()

    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Runs again every 500 ms until it is removed by pause or releasePlayer.
     */
    private val mPositionUpdater = object : Runnable {
        override fun run() {
            updatePosition()
            mHandler.postDelayed(this, POSITION_UPDATE_INTERVAL_MILLIS)
        }
    }

    private var mMediaPlayer: MediaPlayer? = null
    private var mCurrentSound: PlayerSound? = null
    private var mPlaylist: List<PlayerSound> = emptyList()
    private var mAutoPlayNext = true
    private var mServiceStarted = false

    /**
     * The state of the player, each time it changes
     */
    val playerStateLiveData: LiveData<PlayerState>
        /**
         * The JVM name keeps this getter from clashing with getPlayerStateLiveData below, which
         * has the same signature.
         */
        @JvmName("playerStateLiveData") get() = mPlayerState

    fun getPlayerStateLiveData(): LiveData<PlayerState> = mPlayerState

    /**
     * The position, in milliseconds, in the sound held by the player (0 when it holds none)
     */
    val currentSoundPositionMillis: LiveData<Long>
        @JvmName("currentSoundPositionMillis") get() = mCurrentSoundPosition

    fun getCurrentSoundPositionMillis(): LiveData<Long> = mCurrentSoundPosition

    /**
     * The sound held by the player (playing, paused or loading), null when it holds none. Its duration is the
     * real one once the sound is loaded.
     */
    val currentSoundPlaying: PlayerSound?
        @JvmName("currentSoundPlaying") get() = mCurrentSound

    fun getCurrentSoundPlaying(): PlayerSound? = mCurrentSound

    /**
     * The events of the player (a sound finished), given to the observers active when they happen: the value
     * is null the rest of the time.
     */
    fun getSoundEventDispatcherLiveData(): LiveData<SoundEvent?> = mSoundEvents

    /**
     * Plays the sound [soundId] of [playlist]. When the player already holds that sound, pauses it if it plays
     * and resumes it if it is paused.
     *
     * @param sectionId the section the sounds are played from
     * @param playlistId the id of the playlist played (e.g. a list or a widget)
     * @param autoPlayNext true to play the next sound of the playlist when a sound finishes
     */
    @JvmOverloads
    fun playPlaylist(sectionId: String?, playlistId: String?, playlist: List<PlayerSound>, soundId: String?,
                     autoPlayNext: Boolean = true) {
        // A sound not found in the playlist changes nothing, not even the playlist held.
        val sound = playlist.firstOrNull { it.id == soundId } ?: return
        // A copy, so changes the caller makes to its list do not change the order played.
        mPlaylist = ArrayList(playlist)
        mAutoPlayNext = autoPlayNext

        // While the same sound is still loading, a new call does nothing.
        if (mCurrentSound?.id == sound.id && mMediaPlayer != null) {
            when (mPlayerState.value?.status) {
                PlayerStatus.PLAYING -> pause()
                PlayerStatus.PAUSED -> resume()
                else -> {}
            }
        } else {
            startSound(sound)
        }
    }

    /**
     * Pauses the sound playing
     */
    fun pause() {
        val player = mMediaPlayer ?: return
        if (mPlayerState.value?.status != PlayerStatus.PLAYING) return
        player.pause()
        mHandler.removeCallbacks(mPositionUpdater)
        // Publishes the position where the sound paused, since the updater no longer runs.
        updatePosition()
        setStatus(PlayerStatus.PAUSED)
    }

    /**
     * Resumes the sound paused
     */
    fun resume() {
        val player = mMediaPlayer ?: return
        if (mPlayerState.value?.status != PlayerStatus.PAUSED) return
        player.start()
        setStatus(PlayerStatus.PLAYING)
        mHandler.post(mPositionUpdater)
    }

    /**
     * Moves to [positionMillis] in the sound held (playing or paused)
     */
    fun seekTo(positionMillis: Int) {
        val player = mMediaPlayer ?: return
        val status = mPlayerState.value?.status
        // The player cannot seek while loading or once stopped.
        if (status != PlayerStatus.PLAYING && status != PlayerStatus.PAUSED) return
        player.seekTo(positionMillis)
        // Published at once, without waiting for the next update.
        mCurrentSoundPosition.value = positionMillis.toLong()
    }

    /**
     * Stops the sound held and releases the player
     */
    fun stop() {
        releasePlayer()
        mCurrentSound = null
        mCurrentSoundPosition.value = 0L
        mPlayerState.value = PlayerState(PlayerStatus.STOPPED, null)
        // The service runs from the first sound started until this stop, whatever sounds follow
        // each other in between.
        if (mServiceStarted) {
            mServiceStarted = false
            val context = GBApplication.getAppContext()
            context.stopService(Intent(context, MusicService::class.java))
        }
    }

    private fun startSound(sound: PlayerSound) {
        // The former player is released first. Its late callbacks are ignored by the player !=
        // mMediaPlayer checks.
        releasePlayer()
        mCurrentSound = sound
        mCurrentSoundPosition.value = 0L
        // LOADING lasts until onPrepared starts the sound.
        setStatus(PlayerStatus.LOADING)

        if (!mServiceStarted) {
            mServiceStarted = true
            val context = GBApplication.getAppContext()
            context.startService(Intent(context, MusicService::class.java))
        }

        val player = MediaPlayer()
        mMediaPlayer = player
        player.setAudioAttributes(AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build())
        player.setOnPreparedListener { onPrepared(it) }
        player.setOnCompletionListener { onCompletion(it) }
        // Errors of a player already replaced are ignored. Returning true marks the error handled,
        // so the completion listener is not called for it.
        player.setOnErrorListener { mp, _, _ ->
            if (mp == mMediaPlayer) stop()
            true
        }
        try {
            player.setDataSource(GBNetworkManager.resolveUrl(sound.url))
            player.prepareAsync()
        } catch (e: Exception) {
            stop()
        }
    }

    private fun onPrepared(player: MediaPlayer) {
        if (player != mMediaPlayer) return
        val sound = mCurrentSound ?: return
        // A duration of 0 or less is not known (a stream), so the length from the content is kept.
        if (player.duration > 0) {
            mCurrentSound = sound.copy(duration = player.duration.toLong())
        }
        player.start()
        setStatus(PlayerStatus.PLAYING)
        mHandler.post(mPositionUpdater)
    }

    private fun onCompletion(player: MediaPlayer) {
        if (player != mMediaPlayer) return
        val sound = mCurrentSound ?: return
        mSoundEvents.value = SoundEvent(SoundEventType.SOUND_FINISHED, sound.id)
        // Cleared right after, so an observer starting later does not receive a finished sound
        // again.
        mSoundEvents.value = null

        val index = mPlaylist.indexOfFirst { it.id == sound.id }
        // After the last sound of the playlist, or when autoPlayNext is false, the player stops.
        val next = if (mAutoPlayNext && index >= 0) mPlaylist.getOrNull(index + 1) else null
        if (next != null) {
            startSound(next)
        } else {
            stop()
        }
    }

    private fun setStatus(status: PlayerStatus) {
        mPlayerState.value = PlayerState(status, mCurrentSound?.id)
    }

    private fun updatePosition() {
        mMediaPlayer?.let { mCurrentSoundPosition.value = it.currentPosition.toLong() }
    }

    private fun releasePlayer() {
        mHandler.removeCallbacks(mPositionUpdater)
        mMediaPlayer?.release()
        mMediaPlayer = null
    }
}
