package com.obvizo.v2.core.sounds.detail.fragments

import android.graphics.Color
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SeekBar
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment
import com.obvizo.v2.core.common.music.GBSoundDataParser
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.utils.ICommonSoundContainerInterface
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.HTML5VideoInterface
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.ObservableWebView
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer
import com.obvizo.v2.data.Settings

/**
 * Page of the detail of a sound (podcast): its player, playing the sound in the playlist of the detail
 * ([ICommonSoundContainerInterface.getPlaylistID] of the activity), and its text in a web view.
 *
 * A subclass reads its arguments into [mSectionId], [mSubsectionIndex], [mSoundId], [mTextFontSize] and
 * [mSound] in `onCreate`, then sets [mScrollView], [mPlayer] and [mWebView] once its view is created.
 */
abstract class BaseSoundDetailFragment : ContentWebViewBaseFragment() {

    /**
     * Empty until the subclass reads its arguments in `onCreate`. The settings, navbar, playlist
     * and insets lookups all key on it.
     */
    protected var mSectionId: String = ""
    protected var mSubsectionIndex: Int = -1
    protected var mSoundId: String? = null

    /**
     * The size of the text, in pixels (the detail text font's size when not positive)
     */
    protected var mTextFontSize: Int = -1

    protected lateinit var mSound: GBSound

    protected var mBackgroundShape: GBSettingsShape = GBSettingsShape()

    /**
     * Horizontal margins of the text, in dp
     */
    protected var mPaddingLeftDp: Int = 0
    protected var mPaddingRightDp: Int = 0

    protected var mScrollView: ObservableScrollView? = null
    protected lateinit var mPlayer: SoundPodcastPlayer
    protected var mWebView: PluginWebView? = null
    protected lateinit var mViewModel: DetailsViewModel

    protected var mOpenPhotoJavascriptInterface: OpenPhotoJavascriptInterface? = null

    /**
     * The id, in the photos of [mOpenPhotoJavascriptInterface], of the image of the sound
     */
    protected val mHeaderImageId: String
        get() = HEADER_IMAGE_ID_PREFIX + mSound.id

    /**
     * The id of the insets of the detail screen
     */
    protected val insetsId: String
        get() = mSectionId + INSETS_ID_SUFFIX

    protected val mPlayButton: ImageButton
        get() = mPlayer.playButton

    protected val mSeekBar: SeekBar
        get() = mPlayer.seekBar

    protected val mProgressBar: ProgressBar
        get() = mPlayer.progressBar

    /**
     * True while the user drags the seek bar
     */
    private var mIsSeeking = false

    /**
     * True when the player holds the sound of this page
     */
    protected val isSongCurrentlyPlayed: Boolean
        get() = GBSoundPlayerManager.getCurrentSoundPlaying()?.id == mSound.id

    /**
     * The sounds of the detail, played one after the other
     */
    private val playlist: List<PlayerSound>
        get() = (activity as? SoundPodcastDetailToolbarAndroidActivity)?.playlist
            ?: listOf(GBSoundDataParser.parseGBSoundToGBPlayerSound(mSound))

    /**
     * Gives the photos of the page (the image of the sound, then the images of its content) to the interface
     * opening them in the gallery.
     */
    protected fun configureOpenPhotoInterface() {
        // Insertion order is the gallery order: the sound's image first, then the content images
        // in their own order.
        val photos = LinkedHashMap<String?, GBPhotoGalleryContent>()
        // The sound's image enters the gallery only when it has a per-density thumbnail.
        if (mSound.xxLargeThumbnailByDensity.isNotEmpty()) {
            photos[mHeaderImageId] = GBPhotoGalleryContent(mSound.xxLargeThumbnailByDensity, mSound.xxLargeThumbnail)
        }
        for (image in mSound.images) {
            photos[image.id] = GBPhotoGalleryContent(image.url, image.largeUrl)
        }
        // The web view registers this interface only if it exists by then, so call this before
        // [configureWebView].
        mOpenPhotoJavascriptInterface = OpenPhotoJavascriptInterface(activity, photos, this,
            Settings.getGbsettingsSectionDetailClickphotodisabled(mSectionId))
    }

    /**
     * Colours the player with the detail title colour and binds its buttons to the sound player.
     */
    protected fun configureSoundPlayerView() {
        val player = mPlayer
        player.initUI(requireContext(), Settings.getGbsettingsSectionDetailTitlefont(mSectionId).color)

        // The seek bar counts in milliseconds: its max is the sound's duration and its progress is
        // the position.
        updateDuration(GBSoundDataParser.parseGBSoundToGBPlayerSound(mSound))
        player.startTimeView.text = Utils.convertMillisToDuration(0)
        mSeekBar.progress = 0
        // The seek bar starts at 0 ms and disabled.
        mSeekBar.isEnabled = false
        mPlayButton.contentDescription = Languages.getAccessibilitySoundPlayButton()

        // Only a full version of the sound can be played, and only then can the playlist be walked
        // from this page.
        val enabled = mSound.isFullVersion
        mPlayButton.isEnabled = enabled
        mPlayButton.setOnClickListener { view ->
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, view)
            playSound(mSound.id)
        }

        // indexOfFirst gives -1 when the sound is not in the playlist. getOrNull(-2) is then null,
        // so there is no previous sound.
        val index = playlist.indexOfFirst { it.id == mSound.id }
        val previous = playlist.getOrNull(index - 1)
        // Without the check, an index of -1 would make getOrNull(0) return the first sound as the
        // "next" one.
        val next = if (index >= 0) playlist.getOrNull(index + 1) else null
        player.rewindButton.isEnabled = enabled && previous != null
        player.rewindButton.setOnClickListener { view ->
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, view)
            previous?.let { playSound(it.id) }
        }
        player.forwardButton.isEnabled = enabled && next != null
        player.forwardButton.setOnClickListener { view ->
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, view)
            next?.let { playSound(it.id) }
        }

        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs for both drags and [updateProgress], so the elapsed time always follows the
                // bar.
                player.startTimeView.text = Utils.convertMillisToDuration(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mIsSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mIsSeeking = false
                // Dragging the bar of a sound that is not in the player only moves the bar. The
                // position is not sent anywhere.
                if (isSongCurrentlyPlayed) {
                    GBSoundPlayerManager.seekTo(seekBar.progress)
                }
            }
        })
    }

    /**
     * The playlist id comes from the activity and is null when the activity does not implement
     * [ICommonSoundContainerInterface].
     */
    private fun playSound(soundId: String) {
        GBSoundPlayerManager.playPlaylist(mSectionId,
            (activity as? ICommonSoundContainerInterface)?.getPlaylistID(), playlist, soundId)
    }

    /**
     * Shows the length of [sound] at the end of the seek bar.
     */
    protected fun updateDuration(sound: PlayerSound) {
        // Also bounds [updateProgress], since the seek bar clamps progress to max.
        mSeekBar.max = sound.duration.toInt()
        mPlayer.endTimeView.text = Utils.convertMillisToDuration(sound.duration)
    }

    /**
     * Shows the position [positionMillis] in the sound on the seek bar (and as the elapsed time).
     */
    protected fun updateProgress(positionMillis: Long) {
        // Player updates are dropped while the user drags, so the thumb does not jump back under
        // the finger.
        if (mIsSeeking) return
        mSeekBar.progress = positionMillis.toInt()
    }

    /**
     * Sets up the web view showing the text of the sound: its javascript interfaces (gallery, videos, anchors)
     * and the links of the text, opened by the app.
     */
    protected fun configureWebView() {
        // Without a web view nothing is set up, including the link handling.
        val webView = mWebView ?: return
        webView.overScrollMode = WebView.OVER_SCROLL_NEVER
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.allowFileAccess = true
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        mOpenPhotoJavascriptInterface?.let { webView.addJavascriptInterface(it, GALLERY_INTERFACE_NAME) }
        webView.addJavascriptInterface(HTML5VideoInterface(activity, mSectionId), VIDEO_INTERFACE_NAME)
        webView.addJavascriptInterface(
            AnchorsJavascriptInterface(object : AnchorsJavascriptInterface.AnchorClickListener {
                override fun onAnchorClicked(offsetPixels: Int) {
                    mScrollView?.let { scrollView ->
                        scrollView.post { scrollView.smoothScrollTo(0, webView.top + offsetPixels) }
                    }
                }
            }),
            AnchorsJavascriptInterface.JAVASCRIPT_INTERFACE_NAME
        )
        webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        webView.setBackgroundColor(Color.TRANSPARENT)
        Utils.allowTextSelection(webView, Settings.getGbsettingsSectionsDetailTextselectionenabled(mSectionId))

        webView.webViewClient = object : CustomWebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                Utils.handleDetailIframes(webView, mSectionId)
                webView.handleAnchors()
                webView.onPageFinish(this@BaseSoundDetailFragment)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // With no activity attached, the web view loads the URL itself.
                val activity = activity ?: return false
                // Links the app recognises open in the app. Any other link goes to the web view's
                // own handling.
                if (GBLinksManager.instance().processInternalLink(url,
                        GBLinkContextBundle.createWebviewContext(activity, url, mSectionId))) {
                    return true
                }
                return webView.interpretUrl(url)
            }

            // The three interfaces added here must be listed next to the web view's own.
            override fun getJavascriptInterfaceNames(): Array<String> =
                (webView.getJavascriptInterfacesNames() +
                        listOf(GALLERY_INTERFACE_NAME, VIDEO_INTERFACE_NAME, AnchorsJavascriptInterface.JAVASCRIPT_INTERFACE_NAME)).toTypedArray()
        }
    }

    /**
     * Lets the navbar of the activity follow the scroll of the page.
     */
    protected fun setOnScrollCallListener() {
        mScrollView?.addOnScrollChangedCallback(object : ObservableWebView.OnScrollChangedCallback {
            override fun onScroll(oldY: Int, newY: Int) {
                (activity as? SoundPodcastDetailToolbarAndroidActivity)?.onScroll(oldY, newY)
            }
        })
    }

    /**
     * Starts the content of the page under the navbar when the navbar has a background, the content scrolling
     * under it.
     */
    protected fun setScrollViewClipPadding() {
        val scrollView = mScrollView ?: return
        // A transparent navbar gets no top padding. Otherwise the content starts below the
        // collapsed navbar.
        val top = if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) 0
        else NavbarUtils.getCollapsedNavbarHeight(mSectionId)
        scrollView.setPadding(scrollView.paddingLeft, top, scrollView.paddingRight, scrollView.paddingBottom)
        // Lets the content scroll up under the navbar instead of being cut at the padding.
        scrollView.clipToPadding = false
    }

    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
        // Resets the videos of the page so they do not keep their state while the page is hidden.
        Utils.resetWebViewVideosState(mWebView)
    }

    override fun loadWV() {
        var baseUrl = Settings.getGbsettingsWebviewbaseurl()
        // The relative URLs of the page resolve against this base. An unset base or a bare "/"
        // falls back to the app's base URL.
        if (!Utils.isStringValid(baseUrl) || baseUrl!!.trim() == "/") {
            baseUrl = GBLinksManager.getAppBaseURL()
        }
        mWebView?.loadDataWithBaseURL(baseUrl, formatHtml(), "text/html", "UTF-8", null)
    }

    /**
     * @return the page of the text of the sound, written with the detail fonts of the section
     */
    protected open fun formatHtml(): String {
        val textFont = Settings.getGbsettingsSectionsDetailTextfont(mSectionId)
        val textAlign = if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) "right" else "left"
        var textCss = Utils.fontCss(textFont, textAlign)
        // A size of 0 or less keeps the font's own size.
        if (mTextFontSize > 0) {
            textCss += "font-size: ${mTextFontSize}px;"
        }
        var linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId)
        // A transparent link colour means none is set, so links take the text colour.
        if (linkColor == Color.TRANSPARENT) {
            linkColor = textFont.color
        }

        // Each [PLACEHOLDER] of the raw template is filled in. The sound's content goes through
        // the newline, iframe and YouTube handlers first.
        var html = DataManager.instance().getStringFromResources(R.raw.sound_detail_html)
            .replace("[FONT-FACE]", Utils.fontFaceCss(textFont.fontType,
                DataManager.instance().getItemsAbsoluteUrl(textFont.urlFont)))
            .replace("[PADDINGLEFT]", "${mPaddingLeftDp}px")
            .replace("[PADDINGRIGHT]", "${mPaddingRightDp}px")
            .replace("[TEXTFONT]", textCss)
            .replace("[LINKCOLOR]", UiUtils.colorForCss(linkColor))
            .replace("[CONTENT]", Utils.handleYoutubeIframe(
                Utils.encapsulateIframes(Utils.formatNewLinesInContent(mSound.content)), mSectionId))

        // The custom CSS goes after each `</style>`, so it comes after the template's rules and
        // wins over equally specific ones.
        Settings.getGbsettingsSectionDetailCustomcss(mSectionId)?.let { customCss ->
            html = html.replace("</style>", "</style><style type=\"text/css\">$customCss</style>")
        }
        return Utils.replaceHtml5VideosScript(mSectionId, html)
    }

    private companion object {
        const val HEADER_IMAGE_ID_PREFIX = "header_"
        const val INSETS_ID_SUFFIX = "details"
        const val GALLERY_INTERFACE_NAME = "GalleryPicture"
        const val VIDEO_INTERFACE_NAME = "VideoHTML5"
    }
}
