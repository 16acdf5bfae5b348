/*
 * Checks the podcasts list reached from the more menu: its cells' play buttons, the player state
 * they share with the detail screen, the end of a free episode, and sounds that fail to play.
 * ShadowMediaPlayer stands in for the real player: each sound URL is registered with a duration
 * and a preparation delay before the test taps a cell, and the main looper clock is advanced by
 * hand so preparing and playing take their time. The player state is read from
 * GBSoundPlayerManager's live data and from each cell's control, selected and enabled. root keeps
 * the list's controller so a test can move the list through its lifecycle while the detail is
 * shown.
 */
package com.obvizo.v2.core.sounds.list.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.all
import com.obvizo.v2.idle
import com.obvizo.v2.openFromMoreMenu
import com.obvizo.v2.scrollListOf
import com.obvizo.v2.waitUntil
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSlideGrenadineActivity
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailGrenadineBackground
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SoundListGrenadineFragmentTest {

    @get:Rule
    val contentServer = ContentServerRule()

    private lateinit var root: ActivityController<FloatingTabBarRootBrowsingActivity>

    /**
     * GBSoundPlayerManager is reached statically, so its state outlives a test; stopping it after
     * each test keeps one test's playback out of the next.
     */
    @After
    fun stopPlayer() = GBSoundPlayerManager.stop()

    /**
     * Moves the main looper clock forward by millis and runs every task due by then.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * trimEnd keeps a single slash whether or not the base URL ends with one, giving
     * <base>/sounds/<id>.mp3.
     */
    private fun soundUrl(id: String) = Settings.getBaseUrl().trimEnd('/') + "/sounds/$id.mp3"

    /** The podcast [id] loads in 1 s and lasts 10 min */
    private fun playable(id: String) = ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(soundUrl(id)), MediaInfo(600_000, 1000))

    /** Opens the podcasts from the "other" menu of the tab bar and waits for the cells */
    private fun openList(): FloatingTabBarRootBrowsingActivity {
        // Kept in root so a test can pause, stop and restart the list around the detail.
        root = Robolectric.buildActivity(FloatingTabBarRootBrowsingActivity::class.java).setup()
        val activity = root.get()
        idle()
        activity.openFromMoreMenu("Podcasts")
        waitUntil { activity.window.decorView.all(SoundListGrenadineCell::class.java).isNotEmpty() }
        return activity
    }

    private fun FloatingTabBarRootBrowsingActivity.cell(title: String) =
        window.decorView.all(SoundListGrenadineCell::class.java).single { it.mTitleView.getTitleView().text == title }

    /**
     * Selected and enabled together mean playing, selected and disabled mean loading; every other
     * status, PAUSED and STOPPED alike, shows as not selected and enabled.
     */
    private fun SoundListGrenadineCell.shows(status: PlayerStatus) = when (status) {
        PlayerStatus.PLAYING -> mSoundControlView.isSelected && mSoundControlView.isEnabled
        PlayerStatus.LOADING -> mSoundControlView.isSelected && !mSoundControlView.isEnabled
        else -> !mSoundControlView.isSelected && mSoundControlView.isEnabled
    }

    @Test
    fun theCellsShowThePodcastsAndTheirButtonPlaysAndPausesTheirSound() {
        playable("podcasts-1")
        playable("podcasts-2")
        var player: MediaPlayer? = null
        // Each new MediaPlayer replaces the last one, so player is the most recently created.
        ShadowMediaPlayer.setCreateListener { mp, _ -> player = mp }
        val activity = openList()
        val cells = activity.window.decorView.all(SoundListGrenadineCell::class.java)
        assertEquals(listOf("Episode 1: Origins", "Episode 2: The harbour"), cells.take(2).map { it.mTitleView.getTitleView().text.toString() })

        val first = activity.cell("Episode 1: Origins")
        val second = activity.cell("Episode 2: The harbour")
        first.mSoundControlView.performClick()
        idle()
        // The 1000 ms preparation delay has not passed yet, so the cell shows loading until
        // idleFor(1000) runs it.
        assertTrue(first.shows(PlayerStatus.LOADING))
        idleFor(1000)
        assertTrue(first.shows(PlayerStatus.PLAYING))
        assertTrue(second.shows(PlayerStatus.STOPPED))
        assertEquals(DataSource.toDataSource(soundUrl("podcasts-1")), shadowOf(player!!).dataSource)

        // another cell takes the player over; tapping it again pauses it
        second.mSoundControlView.performClick()
        idleFor(1000)
        assertTrue(second.shows(PlayerStatus.PLAYING))
        assertTrue(first.shows(PlayerStatus.STOPPED))
        second.mSoundControlView.performClick()
        idle()
        // A second tap on the playing cell pauses; the manager reports PAUSED, which the cell
        // shows as not selected.
        assertEquals(PlayerStatus.PAUSED, GBSoundPlayerManager.getPlayerStateLiveData().value!!.status)
        assertTrue(second.shows(PlayerStatus.PAUSED))
    }

    @Test
    fun aTapOpensTheDetailWhosePlayerSharesTheStateOfTheCell() {
        playable("podcasts-1")
        val activity = openList()
        val cell = activity.cell("Episode 1: Origins")
        cell.mSoundControlView.performClick()
        idleFor(1000)
        assertTrue(cell.shows(PlayerStatus.PLAYING))

        cell.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SoundPodcastDetailToolbarSlideGrenadineActivity::class.java.name, intent.component!!.className)
        // The list is paused and stopped by hand, as the detail coming to the front would do.
        root.pause().stop()
        val detail = Robolectric.buildActivity(SoundPodcastDetailToolbarSlideGrenadineActivity::class.java, intent).setup()
        idle()
        val page = detail.get().window.decorView
        assertTrue(page.all(TextView::class.java).any { it.isShown && it.text.toString() == "Episode 1: Origins" })
        val webView = page.all(WebView::class.java).single()
        // The description is loaded into the WebView as data, so the test reads what was passed to
        // loadDataWithBaseURL.
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("<p>Episode 1: Origins.</p>"))
        val background = page.all(SoundPodcastDetailGrenadineBackground::class.java).single()
        // the sounds of the content have no detail-size image: the background shows the detail's colour alone
        assertEquals(Color.WHITE, (background.backgroundView.background as ColorDrawable).color)
        assertEquals(View.GONE, background.backgroundImageContainer.visibility)

        val player = page.all(SoundPodcastPlayer::class.java).single()
        // The detail's play button is selected because the sound started from the cell is still
        // playing.
        assertTrue(player.playButton.isSelected)
        // The seek bar's maximum is the registered duration, 600000 ms.
        assertEquals(600_000, player.seekBar.max)

        player.playButton.performClick()
        idle()
        assertFalse(player.playButton.isSelected)
        detail.pause().stop().destroy()
        // The detail is torn down and the list brought back, whose cell must then show the pause
        // made in the detail.
        root.restart().resume()
        idle()
        assertTrue(cell.shows(PlayerStatus.PAUSED))
        assertEquals(PlayerStatus.PAUSED, GBSoundPlayerManager.getPlayerStateLiveData().value!!.status)
    }

    @Test
    fun aFreeEpisodeEndsWithoutPlayingTheLockedOneAfterIt() {
        // podcasts-3 lasts 2 s; podcasts-4, after it, is for subscribers only
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(soundUrl("podcasts-3")), MediaInfo(2000, 0))
        // podcasts-4 is registered as playable, so it is left unplayed because of the player's
        // choice, not a refused source.
        playable("podcasts-4")
        val played = mutableListOf<String?>()
        // Records the sound id of every state posted, so a sound that played only briefly is still
        // seen.
        GBSoundPlayerManager.getPlayerStateLiveData().observeForever { played.add(it.playingSoundId) }
        val activity = openList()
        // Brings the cell at position 3 on screen so cell can find it.
        activity.window.decorView.scrollListOf(SoundListGrenadineCell::class.java, 3)
        val cell = activity.cell("Episode 3: Voices")

        cell.mSoundControlView.performClick()
        // 5000 ms is more than the 2 s episode, leaving time for any next sound to start.
        idleFor(5000)
        assertTrue(played.contains("podcasts-3"))
        assertFalse(played.contains("podcasts-4"))
        assertEquals(PlayerStatus.STOPPED, GBSoundPlayerManager.getPlayerStateLiveData().value!!.status)

        // the detail's next button does not lead to it either
        cell.performClick()
        val detail = Robolectric.buildActivity(SoundPodcastDetailToolbarSlideGrenadineActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup()
        idle()
        val player = detail.get().window.decorView.all(SoundPodcastPlayer::class.java).single()
        assertTrue(player.rewindButton.isEnabled)
        assertFalse(player.forwardButton.isEnabled)
    }

    @Test
    fun aSoundThatCannotBePlayedEndsStopped() {
        // podcasts-1 is unknown to the media player: its source is refused
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(soundUrl("podcasts-2")), MediaInfo(600_000, -1))
        var player: MediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { mp, _ -> player = mp }
        val activity = openList()

        val first = activity.cell("Episode 1: Origins")
        first.mSoundControlView.performClick()
        // A refused source must leave the manager and the cell stopped at once.
        idle()
        assertEquals(PlayerStatus.STOPPED, GBSoundPlayerManager.getPlayerStateLiveData().value!!.status)
        assertTrue(first.shows(PlayerStatus.STOPPED))

        // podcasts-2 fails while it loads
        val second = activity.cell("Episode 2: The harbour")
        second.mSoundControlView.performClick()
        idle()
        assertTrue(second.shows(PlayerStatus.LOADING))
        // Raises the error on the player made for podcasts-2 while it is still preparing.
        shadowOf(player!!).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        idle()
        assertEquals(PlayerStatus.STOPPED, GBSoundPlayerManager.getPlayerStateLiveData().value!!.status)
        assertTrue(second.shows(PlayerStatus.STOPPED))
    }
}
