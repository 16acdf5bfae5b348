/*
 * Shows a section's maps as swipeable detail pages with a shared navbar, a toolbar, a background
 * and an ad banner. onCreate reads the section id and start index from intent extras and casts the
 * parent's shared item list to maps. If that list is empty it leaves for the root screen;
 * otherwise it builds the views and pager. Each page change goes through setCurrentSelection,
 * which updates the toolbar, ads, stats, navbar scroll state and TalkBack announcement for the map
 * at the pager's current item. Subclasses supply the toolbar, the default template and the
 * fragments, and toolbar clicks return through notifyToolbarButtonClicked.
 */
package com.obvizo.v2.core.maps.detail.activities

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.activities.DetailSwipeActivity
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.AccessibilityUtils
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBAdBannerContainerView
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType

/**
 * Activity who displays a detail feed
 * Maps detail
 */
abstract class MapsDetailActivity<T : AbstractToolbar> : DetailSwipeActivity(), AbstractToolbar.CommonToolbarListener {

    private val TAG = MapsDetailActivity::class.java.simpleName

    // Data
    @JvmField
    protected var mMaps: List<GBMaps>? = null
    /**
     * Banner found in the layout in onCreate; subclasses can read it but only this class assigns
     * it, so every use goes through safe calls.
     */
    protected var mAdView: GBAdBannerContainerView? = null
        private set
    /**
     * Index of the page on screen, seeded from the "selectedItem" extra and updated by
     * setCurrentSelection; refreshContent puts the rebuilt pager back on it.
     */
    @JvmField
    protected var mSelectedIndex = 0

    // UI
    protected lateinit var mToolbar: T

    // Template
    @JvmField
    protected var mContentTemplateType: ContentTemplateType = ContentTemplateType.UNKNOWN


    /**
     * Override methods
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        /*
         * Get Intent extras
         */
        val extras = intent.extras
        // With no extras, the section id becomes an empty string and the start index falls back to
        // 0.
        mSectionId = extras?.getString("sectionIndex") ?: ""
        mSelectedIndex = extras?.getInt("selectedItem")?:0

        /*
         * Init data
         */
        mViewModel.setSelectedItemIndex(mSelectedIndex)
        // The cast is unchecked because of type erasure, so a list holding other types would only
        // fail later when an element is read as GBMaps.
        mMaps = mItems as List<GBMaps>
        // With nothing to show, the user is sent to the root screen and the activity finishes; the
        // return skips the view setup, so later mMaps!![...] reads never see an empty list.
        if (mItems.isEmpty()) {
            GBLinksManager.instance().navigateToRoot(this)
            finish()
            return
        }

        //**************************************************************************************************
        // Init Views
        //**************************************************************************************************
        layoutInflater.inflate(R.layout.maps_detail_activity, mRootContainer, true)

        /*
         * Init main toolbar
         */
        val navbarContainer: ViewGroup = findViewById(R.id.navbar_container)

        // The navbar is placed into navbar_container, its logo click is removed and a back button
        // is added so it works as a detail header.
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, navbarContainer)
        mNavbar.removeClickOnNavbarLogo()
        addBackButtonToNavbar()
        // mToolbar is lateinit and must be set here, before setCurrentSelection runs; reading it
        // earlier throws UninitializedPropertyAccessException.
        mToolbar = generateToolbar(this)

        mNavbar.addToolbar(mToolbar, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId))

        /*
         * Init vertical drag layout
         */
        mDragLayout = findViewById(R.id.main_content)
        // When dragging is off, the drag layout is told explicitly so vertical drags don't move
        // the content.
        if (isDragEnabled) {
            manageDragLayout()
        } else {
            mDragLayout.setIsDragEnabled(false)
        }

        /*
         * Init background view
         */
        val background: ImageView = findViewById(R.id.main_background)
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)))

        val color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)
        // A configured color of 0 counts as unset; for example, a setting of 0 passes Color.WHITE
        // as the fallback behind any gradient.
        background.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
            if (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) != 0) color else Color.WHITE)

        val params = background.layoutParams as ConstraintLayout.LayoutParams
        // With an opaque navbar, the background image and the drag layout's background start below
        // the collapsed navbar height; with a transparent navbar they run underneath it.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            params.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId))
        }
        // Assigning layoutParams back is what applies the new top margin to the view.
        background.layoutParams = params


        //**************************************************************************************************
        // Init ViewPager
        //**************************************************************************************************
        mPager = findViewById(R.id.viewpager)
        // The adapter must be set before setCurrentItem so the index refers to an existing page.
        mPager.setAdapter(mPagerAdapter)
        mPager.setCurrentItem(mSelectedIndex)

        // The page-change listeners are added after setCurrentItem, so the first page's selection
        // is applied by hand here.
        if (!mMaps!!.isEmpty()) {
            setCurrentSelection(mSelectedIndex)
        }

        /*
         * Should return result on page change
         */
        val pageNumberReturn = intent.extras!!.getBoolean("pageNumberReturn", false)
        // Only when the caller asks for "pageNumberReturn" does each page change also set the
        // activity result.
        if (pageNumberReturn == true) {
            mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, offset: Float, offsetValue: Int) {}
                override fun onPageSelected(position: Int) {
                    // The result is the page position, except page 0, which reports -555 because 0
                    // is also Activity.RESULT_CANCELED; for example, page 3 gives result 3.
                    setResult(if (position == 0) -555 else position)
                    setCurrentSelection(position)
                    mViewModel.setSelectedItemIndex(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        } else {
            mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, offset: Float, offsetValue: Int) {}
                override fun onPageSelected(position: Int) {
                    setCurrentSelection(position)
                    mViewModel.setSelectedItemIndex(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

        /*
         * Init Content template
         */
        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId)
        // A section without a configured template uses the subclass default, such as
        // CLASSIC_GRENADINE.
        if (mContentTemplateType === ContentTemplateType.UNKNOWN) {
            mContentTemplateType = getContentTypeByDefault()
        }

        /*
         * Init ad banner
         */
        mAdView = findViewById(R.id.ad_view)
        mAdView?.setInsetId(insetsId)
        /*
         * Init ads visibility
         */
        if (!mMaps!!.isEmpty() && mMaps!![mPager.currentItem].isFullVersion
                && !GBApiUserHelper.isAdsDisabledForUser()) {
            // The banner is set up only when the starting map is a full version and the user has
            // ads enabled; later pages are toggled through handleAdDisplay.
            mAdView?.initializeAdBanner(mSectionId)
        }
    }


    //**************************************************************************************************
    // Maps detail specific methods
    //**************************************************************************************************
    override fun refreshContent() {
        // The items are read again and a new adapter is built, so the pager drops its old
        // fragments and reopens on mSelectedIndex.
        mMaps = mItems as List<GBMaps>
        mPagerAdapter = PagerAdapter(supportFragmentManager)
        mPager.adapter = mPagerAdapter
        mPager.currentItem = mSelectedIndex
        if (mMaps != null && !mMaps.isNullOrEmpty()) {
            setCurrentSelection(mPager.currentItem)
        }
    }

    /**
     * Reads the map at mPager.currentItem, not at position; the two match when called from the
     * page listener. This needs a non-empty mMaps and an initialized mToolbar.
     */
    open fun setCurrentSelection(position: Int) {
        mSelectedIndex = position

        /*
         * Init selection
         */
        val maps = mMaps!![mPager.currentItem]

        /*
         * Init favorite button UI
         */
        mToolbar.setFavoriteSelected(DataManager.instance().isFavorite(maps))

        /*
         * Display share button for each item
         */
        mToolbar.setShareEnabled(Utils.isStringNonNull(maps.url))

        /*
         * Init comment button UI
         */
        mToolbar.showCommentButton(maps.isCommentsEnabled && Utils.isStringValid(maps.commentsUrl), maps.nbComments)

        /*
         * Init ads visibility
         */
        handleAdDisplay()

        /*
         * Set page proxy for statistics
         */
        StatsManager.getInstance().trackPageView("MapDetail", maps.title)

        /*
         * Add post to seen list and track item detail view
         */StatsManager.getInstance().checkListAndAddItemForStats(maps, maps.thumbnail, mSectionId)

        /*
         * Reset scroll state
         */mNavbar.refreshNavbarState(0)

        /*
         * Accessibility
         * announce the newly selected item to Talkback
         */
        AccessibilityUtils.announceAccessibilityEvent(this, maps.title)
    }

    /**
     * Called once in onCreate after the navbar exists; the toolbar should report its clicks to
     * this activity's notifyToolbarButtonClicked.
     */
    abstract fun generateToolbar(context: Context): T

    /**
     * Used only when the section's template setting is UNKNOWN.
     */
    abstract fun getContentTypeByDefault(): ContentTemplateType

    /**
     * Page count for the pager adapter; it is 0 until mMaps is assigned.
     */
    override fun nbFragments(): Int {
        return if (mMaps != null) mMaps!!.size else 0
    }


    open fun onScroll(oldY: Float, newY: Float) {
        // The float offsets are truncated to ints, so 12.7 becomes 12, and they are passed as new
        // value first, then old.
        mNavbar.notifyScrollChanged(newY.toInt(), oldY.toInt(), 0)
    }


    /**
     * Notify the caller activity that the screen state has changed (onInsetsChanged)
     *
     * @param onScreenState requested onScreen state
     */
    protected override fun onScreenStateChanged(onScreenState: InsetsManager.OnScreenState) {
        super.onScreenStateChanged(onScreenState)

        /*
         * Bottom bar
         */
        val bottomBarInset = InsetsManager.getInsetValue(insetsId, false, true, false, true)
        // Keeps the banner above the bottom system bar each time the insets change.
        mAdView?.setAdBottomMargin(bottomBarInset)
    }

    open fun handleAdDisplay() {
        // Uses the same rule as the initial setup, so the banner shows or hides as the user swipes
        // between full-version and other maps.
        mAdView?.refreshAdBanner(mSectionId, !mMaps!!.isEmpty() && mMaps!![mPager.currentItem].isFullVersion && !GBApiUserHelper.isAdsDisabledForUser())
    }

    /**
     * Override CommonToolbarListener methods
     */
    override fun notifyToolbarButtonClicked(item: CommonToolbarItem?) {
        if (mMaps == null || mMaps!!.isEmpty()) {
            return
        }
        val maps = mMaps!![mPager.currentItem]
        // A null item throws a NullPointerException here.
        when (item!!.type) {
            CommonToolbarItem.ItemType.SHARE -> IntentUtils.share(this, maps.title, maps.url, maps.id, mSectionId)
            // Disqus uses the map's own Disqus URL when it is valid and otherwise falls back to
            // the map URL.
            CommonToolbarItem.ItemType.COMMENT -> if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                    if (Utils.isStringValid(maps.disqusUrl)) maps.disqusUrl else maps.url,
                    maps.title, maps.disqusIdentifier)
            } else {
                CommentListActivity.startActivity(this, mSectionId, maps.commentsUrl, maps.commentsPostUrl, maps.id, maps.title)
            }
            CommonToolbarItem.ItemType.FAVORITE -> {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, item)
                // isSelected still holds the state from before the click, so a selected button
                // means remove and an unselected one means add.
                if (item.isSelected) {
                    DataManager.instance().deleteFavorite(maps)
                } else {
                    DataManager.instance().addFavorite(maps, mSectionId)

                    /*
                     * Log item add for stats
                     */
                    StatsManager.getInstance().trackItemFavorite(maps, mSectionId, maps.thumbnail)
                }
                // The button state is read back from storage, so it matches what DataManager
                // actually holds after the add or delete.
                item.isSelected = DataManager.instance().isFavorite(maps)
            }
            else -> {}
        }
    }
}
