/*
 * Shows one sound's detail page: title, a subtitle built from author and info template, an
 * optional thumbnail that can also feed the background, a premium sticker and restricted overlay,
 * the player controls and a web view with the content, all styled from per-section settings.
 * newInstance packs ids into the arguments, onCreate reads them back and loads the sound from the
 * DataManager details cache, and onViewCreated wires the views, then registers the observers.
 * Player state, position and sound events from GBSoundPlayerManager live data reach
 * updatePlayerStatus, which drives the inherited mPlayButton, mSeekBar and mProgressBar. Most
 * state lives in the m-prefixed fields inherited from BaseSoundDetailFragment.
 */
package com.obvizo.v2.core.sounds.detail.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProviders
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.SoundEventType
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailGrenadineBackground
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.Settings.getGbsettingsSectionDetailClickphotodisabled
import com.obvizo.v2.data.Settings.getGbsettingsSectionDetailDisablediaporama
import com.obvizo.v2.data.Settings.getGbsettingsSectionDetailShowBackgroundThumb
import com.obvizo.v2.data.Settings.getGbsettingsSectionDetailShowThumb
import com.obvizo.v2.data.Settings.getGbsettingsSectionDetailSubtitlefont
import com.obvizo.v2.data.Settings.getGbsettingsSectionDetailTitlefont
import com.obvizo.v2.data.Settings.getGbsettingsSectionsDetailAuthorAvatarEnabled
import com.obvizo.v2.data.Settings.getGbsettingsSectionsDetailInfosEnabled
import com.obvizo.v2.data.Settings.getGbsettingsSectionsDetailInfosTemplate
import com.obvizo.v2.data.Settings.getGbsettingsSectionsDetailShadowWithFallback
import com.obvizo.v2.data.Settings.getGbsettingsSectionsDetailShowauthor
import com.obvizo.v2.data.Settings.getGbsettingsSectionsShape

class SoundPodcastDetailToolbarSlideGrenadineFragment : BaseSoundDetailFragment() {

    companion object {
        private const val ARG_SOUND_INDEX = "sound_index"
        private const val ARG_SECTION_ID = "section_id"
        private const val ARG_SUBSECTION_INDEX = "subsection_index"
        private const val ARG_SOUND_ID = "sound_id"
        private const val ARG_TEXT_FONT_SIZE = "text_size"

        /**
         * Only the sound id goes into the arguments, not the object, so onCreate must find the
         * sound again in the DataManager details cache when the fragment is created or recreated.
         */
        fun newInstance(sectionId: String?, sound: GBSound, textFontSize: Int,
                        subsectionIndex: Int, position: Int): SoundPodcastDetailToolbarSlideGrenadineFragment {
            val result = SoundPodcastDetailToolbarSlideGrenadineFragment()
            val arguments = Bundle()
            arguments.putString(ARG_SECTION_ID, sectionId)
            arguments.putInt(ARG_SUBSECTION_INDEX, subsectionIndex)
            arguments.putString(ARG_SOUND_ID, sound.id)
            arguments.putInt(ARG_TEXT_FONT_SIZE, textFontSize)
            arguments.putInt(ARG_SOUND_INDEX, position)
            result.arguments = arguments
            return result
        }
    }

    private lateinit var contentCornerBackgroundView: ContentCornerBackgroundView
    private lateinit var backgroundView: SoundPodcastDetailGrenadineBackground
    private lateinit var premiumStickerView: PremiumStickerView
    private lateinit var thumbShadowContainer: RelativeLayout
    private lateinit var thumbShadowView: GBExternalShadow
    private lateinit var thumbView: GBImageView
    private lateinit var scrollViewContent: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments exist but a key is missing, getInt returns 0, not -1; the -1 fallbacks
        // apply only when arguments is null.
        mSectionId = arguments?.getString(ARG_SECTION_ID) ?: ""
        mSubsectionIndex = arguments?.getInt(ARG_SUBSECTION_INDEX) ?: -1
        mSoundId = arguments?.getString(ARG_SOUND_ID)
        mTextFontSize = arguments?.getInt(ARG_TEXT_FONT_SIZE) ?: -1
        // The cached item is cast to GBSound, so the item stored under this id must be a sound.
        mSound = DataManager.instance().getItemFromCacheForDetails(mSoundId) as GBSound
        mBackgroundShape = getGbsettingsSectionsShape(mSectionId)
        mPaddingLeftDp = 26
        mPaddingRightDp = 26
        // This must run before the thumbnail click listener fires, because that listener
        // dereferences mOpenPhotoJavascriptInterface with !!.
        configureOpenPhotoInterface()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sound_podcast_detail_toolbar_slide_grenadine_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scrollView = view.findViewById<ObservableScrollView>(R.id.scrollView)
        scrollView.setDisallowChildFocus()
        mScrollView = scrollView

        val scrollViewContent = view.findViewById<LinearLayout>(R.id.scrollViewContent)
        // Top padding is 35 dp for the fake toolbar, plus the collapsed navbar height only when
        // the navbar background is transparent. Example: a navbar of 150 px at density 3 gives 105
        // + 150 = 255 px. With an opaque navbar the background container gets that height as top
        // margin instead, so the offset is never applied twice.
        val toolbarFakeHeight = getPx(35)
        val backgroundTransparent = NavbarUtils.isNavbarBackgroundTransparent(mSectionId)
        scrollViewContent.setPadding(
                0,
                toolbarFakeHeight + if (backgroundTransparent) NavbarUtils.getCollapsedNavbarHeight(mSectionId) else 0,
                0,
                0)
        this.scrollViewContent = scrollViewContent

        val contentCornerView = view.findViewById<FrameLayout>(R.id.backgroundContainer)
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId))
            (contentCornerView.layoutParams as FrameLayout.LayoutParams)
                    .topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId)

        // Scroll background
        val scrollBackground = view.findViewById<ContentCornerBackgroundView>(R.id.contentCornerView)
        // The shaped scroll background is shown only when the section shape is not SHARP, the list
        // background colour is non-zero and its opacity is exactly 1f. In every other case the
        // view is left uninitialized but is still stored below.
        if (mBackgroundShape.type !== GBUIShape.ShapeType.SHARP &&
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 &&
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1f
        ) {
            scrollBackground.initUI(mSectionId)
            scrollBackground.displayBackground()

            // With an opaque navbar, the background is moved down by the navbar height and the
            // container is clipped to the section shape's outline, so its corners follow that
            // shape.
            if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {

                scrollBackground.y = NavbarUtils.getCollapsedNavbarHeight(mSectionId).toFloat()
                contentCornerView.clipToOutline = true
                contentCornerView.outlineProvider = GBUiUtils.createShapeOutlineProvider(
                        requireContext(), GBUISettingsHelper.buildGBUIShape(mBackgroundShape), true, true, true, false)
            }
        }
        // Stored in every case, because the dragType observer calls displayBackground and
        // hideBackground on it whether or not it was initialized above.
        this.contentCornerBackgroundView = scrollBackground

        // Views init
        thumbShadowContainer = view.findViewById(R.id.thumbShadowContainer)
        thumbShadowView = view.findViewById(R.id.thumbShadowView)
        thumbView = view.findViewById(R.id.thumbView)

        val backgroundView = view.findViewById<SoundPodcastDetailGrenadineBackground>(R.id.backgroundView)
        backgroundView.initUI(mSectionId)
        this.backgroundView = backgroundView

        // Must come after backgroundView is assigned, because the image load listener writes to
        // it.
        configureSoundImageDisplay()

        // A local copy lets the compiler smart-cast the mutable mSound. premiumStickerView is a
        // lateinit that is assigned only in this branch, so configurePremiumSticker must not be
        // called outside it.
        val sticker = mSound
        if (sticker != null && sticker.isAvailableForSubscription) {
            premiumStickerView = view.findViewById(R.id.premiumSticker)

            configurePremiumSticker()

            // The restricted overlay appears only for subscription content that is not the full
            // version. Its top padding grows by the navbar height so it starts below the navbar.
            if (!sticker.isFullVersion) {
                val restrictedView = view.findViewById<RestrictedObstrusiveView>(R.id.obstrusiveView)
                restrictedView.initUI(mSectionId)
                restrictedView.setPadding(
                        restrictedView.paddingLeft,
                        restrictedView.paddingTop + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                        restrictedView.paddingRight,
                        restrictedView.paddingBottom)

                restrictedView.visibility = View.VISIBLE
            }
        }

        // Title
        val titleView = view.findViewById<GBTextView>(R.id.titleView)
        titleView.setGBSettingsFont(getGbsettingsSectionDetailTitlefont(mSectionId))
        titleView.text = mSound?.title

        // Author
        val showAuthor = getGbsettingsSectionsDetailShowauthor(mSectionId)
        val authorAvatar = view.findViewById<AuthorDefaultAvatarView>(R.id.authorAvatarView)
        if (showAuthor) {
            var avatarurl: String? = null
            if (getGbsettingsSectionsDetailAuthorAvatarEnabled(mSectionId)) {
                avatarurl = mSound?.authorAvatarUrl
            }

            authorAvatar.setTextSize(12)
            authorAvatar.setAvatarUI(avatarurl, mSound?.author)
        }
        authorAvatar.visibility = if (showAuthor) View.VISIBLE else View.GONE

        val subtitleView = view.findViewById<GBTextView>(R.id.subtitleView)
        subtitleView.setGBSettingsFont(getGbsettingsSectionDetailSubtitlefont(mSectionId))
        // The subtitle is the author (when shown), followed directly by the filled-in info
        // template, with no separator. Example: author "Ann" and template result " · 12 min" give
        // "Ann · 12 min". If both are empty the view is hidden.
        var subtitle = ""
        var sound : GBSound? = mSound
        if (sound != null) {
            if (showAuthor) {
                subtitle = sound.author
            }

            val infoTemplate = getGbsettingsSectionsDetailInfosTemplate(mSectionId)
            if (getGbsettingsSectionsDetailInfosEnabled(mSectionId) && Utils.isStringValid(infoTemplate)) {
                subtitle += sound.replaceTagsInString(infoTemplate)
            }
        }
        subtitleView.text = subtitle
        subtitleView.visibility = if (subtitle.isNotEmpty()) View.VISIBLE else View.GONE

        // Player
        mPlayer = view.findViewById<SoundPodcastPlayer>(R.id.soundPlayerView)
        // Player controls are set up before initObservers, whose callbacks change mPlayButton,
        // mSeekBar and mProgressBar.
        configureSoundPlayerView()

        // WebView
        val webView = view.findViewById<PluginWebView>(R.id.webView)
        webView.init(PluginWebView.PluginSettings(mSectionId, mSubsectionIndex))
        webView.setGbHref(mSound.url)
        webView.setPageParams(pageParams)
        mWebView = webView

        configureWebView()

        setOnScrollCallListener()

        setScrollViewClipPadding()

        initObservers()

        // The view model is scoped to the activity, so the drag state is shared beyond this
        // fragment. Any non-zero translationY hides the rounded background, and returning to 0
        // shows it again.
        mViewModel = ViewModelProviders.of(requireActivity()).get(DetailsViewModel::class.java)
        mViewModel.dragType.observe(viewLifecycleOwner, {
            if (it.translationY == 0f) {
                contentCornerBackgroundView.displayBackground()
            } else {
                contentCornerBackgroundView.hideBackground()
            }
        })

        // Only the bottom padding follows the inset value. Left, top and right are kept, so the
        // toolbar and navbar offset set earlier is preserved.
        InsetsManager.getScreenState(insetsId).observe(viewLifecycleOwner, {
            val padding = InsetsManager.getInsetValue(insetsId)
            this.scrollViewContent.setPadding(
                    this.scrollViewContent.paddingLeft,
                    this.scrollViewContent.paddingTop,
                    this.scrollViewContent.paddingRight,
                    padding)
        })
    }

    /**
     * The image is loaded when either the thumbnail or the background thumbnail is enabled and the
     * sound has an xxLarge URL. If only the background is enabled, the thumbnail container is
     * hidden but the image still loads into thumbView, because the success callback passes its
     * bitmap to the background. Otherwise the background image effect is turned off.
     */
    private fun configureSoundImageDisplay() {
        val showThumb = getGbsettingsSectionDetailShowThumb(mSectionId)
        val showBackgroundThumb = getGbsettingsSectionDetailShowBackgroundThumb(mSectionId)
        if ((showThumb || showBackgroundThumb) && !(mSound?.xxLargeThumbnailByDensity ?: "").isEmpty()) {
            thumbShadowContainer.visibility = if (showThumb) View.VISIBLE else View.GONE

            if (showThumb) {
                // The shadow takes the container's layout params so it matches the thumbnail's
                // size and position.
                thumbShadowView.viewLayoutParams = thumbShadowContainer.layoutParams
                val gbShadow = getGbsettingsSectionsDetailShadowWithFallback(mSectionId)
                thumbShadowView.setGBSettingsShadow(gbShadow, mBackgroundShape)

                if (mSound != null && !mSound!!.xxLargeThumbnailByDensity.isNullOrEmpty()) {
                    thumbView.contentDescription = Languages.getAccessibilitySoundZoomImageButton()
                    // Tapping opens the gallery only when neither the slideshow nor photo clicks
                    // are disabled for the section; the check runs at click time, not at setup.
                    thumbView.setOnClickListener {
                        if (!getGbsettingsSectionDetailDisablediaporama(mSectionId) &&
                                !getGbsettingsSectionDetailClickphotodisabled(mSectionId)
                        ) {
                            // The position is sent in dp: the view's top plus the tops of three
                            // ancestors, divided by density. Example: offsets 0, 40, 200 and 60 px
                            // at density 2 give round(300 / 2) = 150. The casts assume at least
                            // three ViewGroup ancestors.
                            val scale = thumbView.resources.displayMetrics.density
                            mOpenPhotoJavascriptInterface!!.showDetailGalleryImage(
                                    mHeaderImageId,
                                    true,
                                    Math.round((it.top + (it.parent as ViewGroup).top + (it.parent.parent as ViewGroup).top + (it.parent.parent.parent as ViewGroup).top) / scale),
                                    Math.round(it.height / scale),
                                    0,
                                    0)
                        }
                    }
                }
            }

            GBImageLoader.init()
                    .url(mSound?.xxLargeThumbnailByDensity)
                    .displayInto(thumbView)
                    .useCache()
                    .listener(object : ImageFileListener {
                        override fun onImageFileLoadStarted() {
                        }

                        // The background effect is enabled exactly when showBackgroundThumb is
                        // set, and the bitmap is passed only in that case. A failed load always
                        // disables the effect.
                        override fun onImageFileLoadSuccess(response: GBImageResponse) {
                            backgroundView.setBackgroundImageEffectEnabled(showBackgroundThumb)
                            if (showBackgroundThumb) {
                                backgroundView.setBackgroundImage(response.imageData?.mBitmap)
                            }
                        }

                        override fun onImageFileLoadFailed(response: GBImageResponse) {
                            backgroundView.setBackgroundImageEffectEnabled(false)
                        }
                    }).loadImage()
        } else {
            thumbShadowContainer.visibility = View.GONE
            backgroundView.setBackgroundImageEffectEnabled(false)
        }
    }

    /**
     * Shows the sticker with horizontal common padding, no vertical padding, and centred
     * alignment. Its background uses colour 0 combined with the section's list background opacity.
     */
    private fun configurePremiumSticker() {
        premiumStickerView.visibility = View.VISIBLE
        premiumStickerView.setBackgroundColor(UiUtils.addOpacity(
                0, Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)))
        val commonPadding =
                premiumStickerView.resources.getDimensionPixelSize(R.dimen.common_padding)
        premiumStickerView.setPadding(commonPadding, 0, commonPadding, 0)
        premiumStickerView.setAlignment("center")
    }

    /**
     * All three observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
     */
    private fun initObservers() {
        // Full state updates, duration included, apply only while this fragment's sound is the one
        // playing. A STOPPED status still resets the controls for any sound, so they do not stay
        // in a playing state after playback stops elsewhere.
        GBSoundPlayerManager.getPlayerStateLiveData().observe(viewLifecycleOwner, {
            if (isSongCurrentlyPlayed) {
                updatePlayerState(it)
            } else if (it.status === PlayerStatus.STOPPED) {
                this.updatePlayerStatus(it.status)
            }
        })

        GBSoundPlayerManager.getCurrentSoundPositionMillis().observe(viewLifecycleOwner, {
            if (isSongCurrentlyPlayed) {
                // Progress is applied only for this fragment's sound, and the position value is
                // assumed non-null.
                updateProgress(it!!)
            }
        })

        GBSoundPlayerManager.getSoundEventDispatcherLiveData().observe(viewLifecycleOwner, {
            // Any SOUND_FINISHED event resets the controls to stopped, whichever sound finished.
            if (it != null && it.eventType === SoundEventType.SOUND_FINISHED) this.updatePlayerStatus(PlayerStatus.STOPPED)
        })
    }

    /**
     * A null state is ignored. If nothing is currently playing, the method returns before touching
     * duration or status. Duration is refreshed before the status so both describe the same sound.
     */
    private fun updatePlayerState(playerState: PlayerState?) {
        if (playerState != null) {
            val currentSound = GBSoundPlayerManager.getCurrentSoundPlaying() ?: return
            updateDuration(currentSound)
            updatePlayerStatus(playerState.status)
        }
    }

    /**
     * Maps each status to the control states. PLAYING selects the play button (pause look) and
     * PAUSED unselects it; in both the button and the seek bar are enabled and the spinner is
     * hidden. LOADING disables both and shows the spinner, leaving the content description as it
     * was. STOPPED enables the button, disables the seek bar and rewinds it to 0. A null status
     * changes nothing.
     */
    private fun updatePlayerStatus(playerStatus: PlayerStatus?) {
        when (playerStatus) {
            PlayerStatus.PAUSED -> {
                mPlayButton.isSelected = false
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = true
                mProgressBar.visibility = View.GONE
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            PlayerStatus.PLAYING -> {
                mPlayButton.isSelected = true
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = true
                mProgressBar.visibility = View.GONE
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPauseButton()
            }
            PlayerStatus.LOADING -> {
                mPlayButton.isEnabled = false
                mPlayButton.isSelected = false
                mSeekBar.isEnabled = false
                mProgressBar.visibility = View.VISIBLE
            }
            PlayerStatus.STOPPED -> {
                mPlayButton.isSelected = false
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = false
                mProgressBar.visibility = View.GONE
                mSeekBar.progress = 0
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            else -> {
            }
        }
    }
}
