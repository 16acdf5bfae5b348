package com.obvizo.v2.core.common.navbar.views

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

/**
 * Navigation bar at the top of a screen: buttons on the left, the title, a toolbar on the right. It collapses to
 * its small height when the content scrolls, and publishes its current height.
 */
class CommonNavbar(context: Context) : FrameLayout(context) {

    private val mLeftButtonsContainer = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private val mRightContainer = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private val mTitleView = GBTextView(context).apply { gravity = Gravity.CENTER }
    private var mSectionId: String? = null
    /**
     * Last published state, so the height is only published again when the state changes.
     */
    private var mIsCollapsed = false

    /**
     * Empty until initUI publishes the full height.
     */
    private val mNavbarHeightLiveData = MutableLiveData<Int>()
    val navbarHeightLiveData: LiveData<Int>
        get() = mNavbarHeightLiveData

    init {
        // The insets are read once, at creation: 0 when not yet known, and later changes do not
        // move the padding.
        val statusBarHeight = GBApplication.getSystemAndCutoutInsetsLiveData().value?.top ?: 0
        setPadding(0, statusBarHeight, 0, 0)
        addView(mLeftButtonsContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
        addView(mTitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL))
        addView(mRightContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
    }

    /**
     * Gives the navbar the look of the section's settings
     */
    fun initUI(sectionId: String?, subsectionIndex: Int, isDetail: Boolean, isRoot: Boolean) {
        mSectionId = sectionId
        setBackgroundColor(if (NavbarUtils.isNavbarBackgroundTransparent(sectionId)) Color.TRANSPARENT else NavbarUtils.getNavbarBackgroundColor(sectionId))
        mTitleView.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(sectionId))
        mTitleView.text = Settings.getGbsettingsSectionsTitle(sectionId)
        mTitleView.setOnClickListener {
            // Setting the listener makes the title clickable on every screen; only a root screen
            // that is not a detail reacts.
            if (isRoot && !isDetail) {
                // the logo of a root screen brings the app back to its first section
                (context as? android.app.Activity)?.let { com.obvizo.v2.core.data.links.GBLinksManager.instance().navigateToRoot(it) }
            }
        }
        // The navbar starts expanded.
        mNavbarHeightLiveData.value = NavbarUtils.getNavbarHeight(sectionId)
    }

    fun setTitle(title: String?, isShown: Boolean) {
        mTitleView.text = title
        mTitleView.visibility = if (isShown) View.VISIBLE else View.GONE
    }

    fun addLeftButton(button: View, onClick: () -> Unit) {
        button.setOnClickListener { onClick() }
        mLeftButtonsContainer.addView(button)
    }

    /**
     * Clearing the listener leaves the view clickable, so clickable is reset explicitly.
     */
    fun removeClickOnNavbarLogo() {
        mTitleView.setOnClickListener(null)
        mTitleView.isClickable = false
    }

    /**
     * Shows a toolbar at the right of the navbar
     *
     * @param isTitleShown whether the title stays shown beside the toolbar
     * @param isTitleCentered whether the title stays centered, else it starts after the left buttons
     */
    fun addToolbar(toolbar: View, isTitleShown: Boolean, isTitleCentered: Boolean) {
        // Each call adds one more view on the right; earlier toolbars stay.
        mRightContainer.addView(toolbar)
        mTitleView.visibility = if (isTitleShown) View.VISIBLE else View.GONE
        val titleParams = mTitleView.layoutParams as LayoutParams
        titleParams.gravity = if (isTitleCentered) Gravity.CENTER_HORIZONTAL else Gravity.START
        // The left buttons are measured now because they may not be laid out yet; buttons added
        // after this call are not counted in the margin.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        mLeftButtonsContainer.measure(unspecified, unspecified)
        titleParams.marginStart = if (isTitleCentered) 0 else mLeftButtonsContainer.measuredWidth
        mTitleView.layoutParams = titleParams
    }

    /**
     * Collapses the navbar when the content is scrolled further than the threshold, expands it back otherwise
     */
    fun notifyScrollChanged(newY: Int, oldY: Int, threshold: Int) {
        // Collapses only past the threshold while scrolling down or holding still; any upward
        // scroll expands it. Example: threshold 100, 150 to 200 collapses, 200 to 190 expands.
        val collapse = newY > threshold && newY >= oldY
        // Also publishes when nothing was published yet, so the first call always sets a height.
        if (collapse != mIsCollapsed || mNavbarHeightLiveData.value == null) {
            mIsCollapsed = collapse
            mNavbarHeightLiveData.value = if (collapse) NavbarUtils.getCollapsedNavbarHeight(mSectionId) else NavbarUtils.getNavbarHeight(mSectionId)
        }
    }

    /**
     * Puts the navbar in the state of the scroll position given
     */
    fun refreshNavbarState(scrollY: Int) {
        // With equal positions and threshold 0, any scrollY above 0 collapses the navbar and 0
        // expands it.
        notifyScrollChanged(scrollY, scrollY, 0)
    }
}
