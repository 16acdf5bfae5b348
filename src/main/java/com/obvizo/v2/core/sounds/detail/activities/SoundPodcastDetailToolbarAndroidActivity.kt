/*
 * Pager activity for the sounds of a list. It reads the section, subsection, service, playlist id
 * and item ids from the intent and looks the ids up in the details cache. It finishes at once if
 * the selected id is not among the cached sounds. It builds its views in code: a full-screen
 * ViewPager2 whose pages come from newFragment, with a navbar laid over its top.
 * setCurrentSelection runs for the first page and on every page change, updating the view model
 * and the toolbar. A player-state observer moves the pager when the playing sound changes, and
 * toolbar clicks act on the pager's current sound.
 */
package com.obvizo.v2.core.sounds.detail.activities

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.obvizo.v2.R
import com.obvizo.v2.core.comments.list.activities.CommentsListActivity
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.music.GBSoundDataParser
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.utils.ICommonSoundContainerInterface
import com.obvizo.v2.core.common.music.utils.ICommonUpdateViewPagerPosition
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailToolbarSlideGrenadineFragment
import com.obvizo.v2.core.sounds.list.views.toolbar.SoundListGrenadineToolbarItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Detail of the sounds (podcasts) of a list, opened with
 * [NavigationAndDetailsFactory.createSoundDetailIntent]: a pager of the sounds of the list, from the one
 * clicked, under a navbar holding the back button, the title of the section and a toolbar acting on the sound
 * shown (comments, favorite, share). The navbar slides away as the page scrolls.
 *
 * The sounds are played in the playlist of the list; when the player moves to another sound of the list, the
 * pager shows it.
 */
abstract class SoundPodcastDetailToolbarAndroidActivity : AppCompatActivity(), ICommonSoundContainerInterface,
    ICommonUpdateViewPagerPosition {

    /**
     * Empty when the intent has no section id; it is the key of every Settings lookup and part of
     * the fallback playlist id.
     */
    protected var mSectionId: String = ""
    /**
     * Stays -1 when the extra is absent; getPlaylistID appends it to the section id.
     */
    protected var mSubsectionIndex: Int = -1
    /**
     * Indexes mSounds, not the intent's id list; the two differ when some ids are missing from the
     * cache.
     */
    protected var mSelectedIndex: Int = 0
    /**
     * UNKNOWN when the extra is missing or has another type.
     */
    protected var mService: SettingsConstants.Service = SettingsConstants.Service.UNKNOWN
    protected var mPlaylistId: String? = null

    /**
     * The sounds of the list
     */
    protected var mSounds: List<GBSound> = emptyList()

    /**
     * The sounds of the list, as the playlist of the player
     */
    var playlist: List<PlayerSound> = emptyList()
        /**
         * Built once in onCreate from mSounds, so its order and size match the pager's pages.
         */
        private set

    /**
     * onCreate returns before setting these when it finishes early.
     */
    protected lateinit var mPager: ViewPager2
    protected lateinit var mNavbar: View
    protected lateinit var mViewModel: DetailsViewModel

    /**
     * Each toolbar item stays null when its button is disabled for the section, and
     * setCurrentSelection then skips it.
     */
    private var mCommentItem: SoundListGrenadineToolbarItem? = null
    private var mFavoriteItem: SoundListGrenadineToolbarItem? = null
    private var mShareItem: SoundListGrenadineToolbarItem? = null

    /**
     * The id of the sound the player held when last seen
     */
    private var mLastPlayingSoundId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSectionId = intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_SECTION_ID).orEmpty()
        mSubsectionIndex = intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_SUBSECTION_INDEX, -1)
        mService = intent.getSerializableExtra(NavigationAndDetailsFactory.EXTRA_SERVICE) as? SettingsConstants.Service
            ?: SettingsConstants.Service.UNKNOWN
        mPlaylistId = intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_PLAYLIST_ID)

        // A missing extra gives an empty list, which leaves mSounds empty, and the index check
        // below then finishes the activity.
        val itemsIds = intent.getStringArrayListExtra(NavigationAndDetailsFactory.EXTRA_ITEMS_IDS).orEmpty()
        // The selected position indexes the intent's id list; a position out of range gives null,
        // which matches no sound.
        val selectedId = itemsIds.getOrNull(intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_SELECTED_ITEM, 0))
        // Ids missing from the cache, or not sounds, are dropped, which shifts positions: with ids
        // a, b, c, b not cached and position 2 selected, mSounds is a, c and mSelectedIndex is 1.
        mSounds = itemsIds.mapNotNull { DataManager.instance().getItemFromCacheForDetails(it) as? GBSound }
        mSelectedIndex = mSounds.indexOfFirst { it.id == selectedId }
        // Returning right after finish keeps the rest of onCreate from running with no sound to
        // show.
        if (mSelectedIndex < 0) {
            finish()
            return
        }
        playlist = GBSoundDataParser.parseListGBSoundToPlaylist(mSounds)

        // Holds the selected index, which setCurrentSelection sets.
        mViewModel = ViewModelProvider(this)[DetailsViewModel::class.java]

        val root = FrameLayout(this)
        root.setBackgroundColor(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId, Color.WHITE))

        mPager = ViewPager2(this)
        // The pages come from newFragment, so a subclass can supply other fragments.
        mPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = mSounds.size

            override fun createFragment(position: Int): Fragment = newFragment(position)
        }
        root.addView(mPager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))

        mNavbar = createNavbar()
        // Added after the pager, so the FrameLayout draws the navbar on top of the pages.
        root.addView(mNavbar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            NavbarUtils.getCollapsedNavbarHeight(mSectionId), Gravity.TOP))

        setContentView(root)

        // The page callback is registered only after this jump, so the first page is set up once,
        // by the explicit call below.
        mPager.setCurrentItem(mSelectedIndex, false)
        setCurrentSelection(mSelectedIndex)
        mPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                setCurrentSelection(position)
            }
        })

        // The pager follows the player when it moves to another sound
        mLastPlayingSoundId = GBSoundPlayerManager.getPlayerStateLiveData().value?.playingSoundId
        // The id seen at creation is stored first because LiveData delivers its latest value to a
        // new observer; that value equals mLastPlayingSoundId and does not move the pager.
        GBSoundPlayerManager.getPlayerStateLiveData().observe(this) { state ->
            val soundId = state.playingSoundId
            // A null id (nothing playing) never moves the pager but is still recorded, so the next
            // sound that plays, even the same one, moves it.
            if (soundId != null && soundId != mLastPlayingSoundId) {
                updateViewPagerPosition(soundId, true)
            }
            mLastPlayingSoundId = soundId
        }
    }

    /**
     * @return the page of the sound at [position]
     */
    open fun newFragment(position: Int): Fragment =
        SoundPodcastDetailToolbarSlideGrenadineFragment.newInstance(mSectionId, mSounds[position],
            Settings.getGbsettingsSectionsDetailTextfont(mSectionId).size, mSubsectionIndex, position)

    /**
     * Uses the explicit playlist id when one is given; otherwise it joins the section id and
     * subsection index, so section s with index 2 gives s2, and an absent index gives s-1.
     */
    override fun getPlaylistID(): String? = mPlaylistId ?: mSectionId + mSubsectionIndex

    override fun updateViewPagerPosition(mediaId: String, smoothScroll: Boolean) {
        // Ids not in this list are ignored, and so is the page already shown.
        val index = mSounds.indexOfFirst { it.id == mediaId }
        if (index >= 0 && index != mPager.currentItem) {
            mPager.setCurrentItem(index, smoothScroll)
        }
    }

    /**
     * Slides the navbar away as the page shown scrolls down ([newY] being its scroll position).
     */
    open fun onScroll(oldY: Int, newY: Int) {
        // Clamped to the navbar's height: with a 120 px navbar, a scroll of 50 moves it up 50 px,
        // and a scroll of 300 moves it up 120 px, fully hidden.
        mNavbar.translationY = -newY.coerceAtMost(mNavbar.height).toFloat()
    }

    /**
     * Shows the sound at [position]: the toolbar acts on it.
     */
    protected open fun setCurrentSelection(position: Int) {
        mSelectedIndex = position
        mViewModel.setSelectedItemIndex(position)
        // Each page change shows the whole navbar again, whatever the scroll of the previous page.
        mNavbar.translationY = 0f

        val sound = mSounds[position]
        // The favorite state is read again from DataManager for each page, not kept per page.
        mFavoriteItem?.isSelected = DataManager.instance().isFavorite(sound)
        mCommentItem?.apply {
            // Comments show only for a full-version sound with comments enabled and a valid
            // comments URL; a hidden button gets a badge of 0.
            val showButton = sound.isFullVersion && sound.isCommentsEnabled && Utils.isStringValid(sound.commentsUrl)
            visibility = if (showButton) View.VISIBLE else View.GONE
            setBadgeNumber(if (showButton) sound.nbComments else 0)
        }
        // Share is hidden when the sound has no valid URL.
        mShareItem?.visibility = if (Utils.isStringValid(sound.url)) View.VISIBLE else View.GONE
    }

    /**
     * @return the navbar: back button, title of the section and toolbar, under the status bar
     */
    private fun createNavbar(): View {
        val navbar = LinearLayout(this)
        navbar.orientation = LinearLayout.HORIZONTAL
        navbar.gravity = Gravity.CENTER_VERTICAL
        // Being clickable, the navbar consumes taps, so they do not reach the pager under it.
        navbar.isClickable = true
        val navbarContentHeight = resources.getDimensionPixelSize(R.dimen.gb_navbar_height)
        // The top padding is the collapsed height minus the content height: for example, 80 px
        // collapsed and 56 px content give 24 px above the row.
        navbar.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId) - navbarContentHeight, 0, 0)
        // A transparent navbar gets no background, and the page shows through it.
        if (!NavbarUtils.isNavbarTransparent(mSectionId)) {
            navbar.setBackgroundColor(NavbarUtils.getNavbarBackgroundColor(mSectionId))
        }

        val titleFont = Settings.getGbsettingsSectionsTitlefont(mSectionId)

        val backButton = ImageButton(this)
        backButton.setImageResource(R.drawable.sound_detail_back_arrow)
        // The back arrow and the title share the title font's colour.
        backButton.setColorFilter(titleFont.color, PorterDuff.Mode.SRC_IN)
        backButton.background = null
        // Going through the back dispatcher lets registered back callbacks run before the activity
        // closes.
        backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        navbar.addView(backButton, LinearLayout.LayoutParams(navbarContentHeight, navbarContentHeight))

        val titleView = TextView(this)
        // The title view is added even when the title is hidden; its weight of 1 takes the free
        // space and keeps the toolbar buttons at the end.
        if (Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId)) {
            titleView.text = Settings.getGbsettingsSectionsTitle(mSectionId)
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.DEFAULT_BOLD
        titleView.setTextColor(titleFont.color)
        titleView.setSingleLine(true)
        navbar.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        val normalColor = Settings.getGbsettingsSectionToolbarIconsNormalcolor(mSectionId)
        val selectedColor = Settings.getGbsettingsSectionToolbarIconsSelectedcolor(mSectionId)

        // Each button is created and added only when its key is enabled for the section, and the
        // favorite also needs the bookmark module; the order of adding gives the order on screen:
        // comment, favorite, share.
        if (Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(mSectionId, "iconComments")) {
            mCommentItem = createToolbarItem("comment", "comment", CommonToolbarItem.ItemType.COMMENT,
                normalColor, selectedColor, Languages.getAccessibilityToolbarCommentButton()).also { navbar.addView(it) }
        }
        if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
            && Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(mSectionId, "iconFavoris")) {
            mFavoriteItem = createToolbarItem("bookmark_add", "bookmark_remove", CommonToolbarItem.ItemType.FAVORITE,
                normalColor, selectedColor, Languages.getAccessibilityToolbarAddFavesButton()).also { navbar.addView(it) }
        }
        if (Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(mSectionId, "iconShare")) {
            mShareItem = createToolbarItem("share", "share", CommonToolbarItem.ItemType.SHARE,
                normalColor, selectedColor, Languages.getAccessibilityToolbarShareButton()).also { navbar.addView(it) }
        }
        return navbar
    }

    private fun createToolbarItem(normalIconKey: String, selectedIconKey: String, itemType: CommonToolbarItem.ItemType,
                                  normalColor: Int, selectedColor: Int, description: String): SoundListGrenadineToolbarItem {
        val item = SoundListGrenadineToolbarItem(this)
        item.initUI(normalIconKey, selectedIconKey, itemType, normalColor, selectedColor)
        item.contentDescription = description
        // All items share one handler, which tells them apart by type.
        item.setToolbarListener { onToolbarItemClicked(it) }
        return item
    }

    private fun onToolbarItemClicked(item: CommonToolbarItem) {
        // Acts on the pager's current item; a page change sets it and mSelectedIndex to the same
        // value.
        val sound = mSounds[mPager.currentItem]
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, item)
        when (item.type) {
            CommonToolbarItem.ItemType.COMMENT -> CommentsListActivity.startActivity(this, sound, mSectionId)
            CommonToolbarItem.ItemType.SHARE -> IntentUtils.share(this, sound.title, sound.url, sound.id, mSectionId)
            CommonToolbarItem.ItemType.FAVORITE -> {
                // The item's selected flag, set from DataManager in setCurrentSelection, decides
                // between removing and adding.
                if (item.isSelected) {
                    DataManager.instance().deleteFavorite(sound)
                } else {
                    DataManager.instance().addFavorite(sound, mSectionId)
                    // Stats are tracked only when a favorite is added.
                    StatsManager.getInstance().trackItemFavorite(sound, mSectionId, sound.thumbnail)
                }
                // Read again after the change, so the button shows the stored state even when the
                // add or delete changed nothing.
                item.isSelected = DataManager.instance().isFavorite(sound)
            }
            else -> {}
        }
    }
}
