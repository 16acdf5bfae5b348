package com.obvizo.v2.core.common.activities

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel
import com.obvizo.v2.core.common.views.dragview.DragLayout
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBItem

/**
 * Detail screen of the items of a list, opened with an intent of [NavigationAndDetailsFactory]: the user swipes
 * from item to item in a pager (one fragment an item, from [newFragment]) and dismisses the screen by dragging
 * the content down. The subclass inflates its layout in [mRootContainer] and sets [mNavbar], [mDragLayout] and
 * [mPager] from it.
 */
abstract class DetailSwipeActivity : AppCompatActivity() {

    /**
     * Empty until onCreate reads the section id from the intent.
     */
    protected var mSectionId: String = ""

    /**
     * The items of the list, in its order
     */
    protected var mItems: List<GBItem> = emptyList()

    /**
     * Shared with the fragments of the pages: the selected page, the scroll state of its content, the drag
     */
    protected val mViewModel: DetailsViewModel by lazy { ViewModelProvider(this)[DetailsViewModel::class.java] }

    /**
     * The container of the layout of the screen
     */
    protected lateinit var mRootContainer: FrameLayout

    /**
     * The container of the transversal player, at the bottom of the screen
     */
    protected lateinit var mTransversalPlayer: FrameLayout

    protected lateinit var mNavbar: CommonNavbar
    protected lateinit var mDragLayout: DragLayout
    protected lateinit var mPager: ViewPager
    protected var mPagerAdapter: PagerAdapter? = null

    /**
     * The id of the insets of the screen
     */
    protected val insetsId: String
        get() = "${mSectionId}details"

    /**
     * True when the user may dismiss the screen by dragging its content down
     */
    protected open val isDragEnabled: Boolean = true

    /**
     * The height of the top of the screen covered by the navbar, 0 when the navbar draws no background
     */
    val navbarMarginTop: Int
        get() = if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) 0 else NavbarUtils.getCollapsedNavbarHeight(mSectionId)

    /**
     * The pages of the items: one fragment an item
     */
    inner class PagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        // Only the page shown is resumed; pages off screen are destroyed with their state saved.
        override fun getCount(): Int = nbFragments()

        // A position with no fragment gets an empty Fragment, since the adapter must return one.
        override fun getItem(position: Int): Fragment = newFragment(position) ?: Fragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSectionId = intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_SECTION_ID).orEmpty()
        // Ids with no cached item are dropped, so mItems can be shorter than the id list and
        // positions can shift.
        mItems = intent.getStringArrayListExtra(NavigationAndDetailsFactory.EXTRA_ITEMS_IDS).orEmpty()
            .mapNotNull { DataManager.instance().getItemFromCacheForDetails(it) }

        val root = FrameLayout(this)
        mRootContainer = FrameLayout(this)
        root.addView(mRootContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mTransversalPlayer = FrameLayout(this)
        // Added after the container, so the player is drawn over the bottom of the content.
        root.addView(mTransversalPlayer, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
        ))
        setContentView(root)

        mPagerAdapter = PagerAdapter(supportFragmentManager)

        // Observed with this activity as owner, so changes stop arriving once it is destroyed.
        InsetsManager.getScreenState(insetsId).observe(this) { onScreenStateChanged(it) }
    }

    /**
     * Shows the items again, once they have changed
     */
    abstract fun refreshContent()

    /**
     * @return the number of pages
     */
    abstract fun nbFragments(): Int

    /**
     * @return the fragment of the page at [position], null when there is none
     */
    abstract fun newFragment(position: Int): Fragment?

    /**
     * Called when what is shown over the screen (transversal player, banner ad, keyboard) changes
     */
    protected open fun onScreenStateChanged(onScreenState: InsetsManager.OnScreenState) {
    }

    /**
     * Adds to the navbar the button closing the screen
     */
    fun addBackButtonToNavbar() {
        mNavbar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId)) {
            finish()
        }
    }

    /**
     * Lets the user dismiss the screen by dragging the content down once the page shown is scrolled to its top,
     * and shares the drag with the pages
     */
    fun manageDragLayout() {
        mDragLayout.setIsDragEnabled(true)
        mDragLayout.setDragListener(object : DragLayout.DragListener {
            override fun canStartDrag(): Boolean = when (mViewModel.scrollState) {
                // A null scroll state, when no page has reported yet, counts as the top, so the
                // drag can start.
                null, DragLayoutUtils.ScrollState.TOP, DragLayoutUtils.ScrollState.NO_SCROLL -> true
                else -> false
            }

            override fun onDrag(translationY: Float) {
                // Passed to the view model so the pages can follow the drag.
                mViewModel.setDragTranslation(translationY)
            }

            override fun onDismiss() {
                finish()
            }
        })
    }
}
