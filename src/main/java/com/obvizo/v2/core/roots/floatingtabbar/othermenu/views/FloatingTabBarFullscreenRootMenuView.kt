/*
 * Shows a full-screen root menu for the floating tab bar, listing root links in a vertical
 * GBRecyclerView with a close button. The constructor wires the views, the adapter and the inset
 * padding, and leaves the menu GONE. onAddingIndicators fills the adapter, and initUI colors the
 * background and close icon from uiParams. onShowMenu either blurs a snapshot of backgroundView
 * first or goes straight to doShowAnimation, which fades the view in and starts the item animation
 * in a coroutine. onHiddingMenu fades the view out and moves item cells back to a 20px top margin,
 * and menuItemsViewIterator is the shared walk over item cells used for both directions.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.blur
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.utils.ui.setTopMargin
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.adapters.TabBarMenuRecyclerAdapter
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenClassicLinkIndicator
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator
import com.obvizo.v2.core.roots.views.AbsRootMenuView
import com.obvizo.v2.data.Settings

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FloatingTabBarFullscreenRootMenuView : AbsRootMenuView {

    companion object

    /**
     * Must be set before onShowMenu for the blur path, since that path does nothing while this is
     * null.
     */
    var backgroundView: ViewGroup? = null

    private val LAYOUT_ID = R.layout.browsing_floating_tabbar_fullscreen_layout
    private lateinit var closeButton: GBImageView
    internal lateinit var gbRecyclerView: GBRecyclerView
    internal lateinit var mGBRecyclerAdapter: TabBarMenuRecyclerAdapter
    internal lateinit var mBackgroundBlurEffectView: ImageView
    private lateinit var mBackgroundImage: ImageView
    /**
     * Built once in the constructor for the ROOT location and read by initUI, onShowMenu and
     * onHiddingMenu.
     */
    private lateinit var uiParams: FloatingTabBarBaseElementUIParams

    override fun getGBBrowsingModeType(): BrowsingSettings.GBBrowsingModeType = BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        closeButton = findViewById(R.id.close_button)
        gbRecyclerView = findViewById(R.id.root_menu_recyclerview)
        mBackgroundImage = findViewById(R.id.iv_root_menu_bg_image)
        mBackgroundBlurEffectView = findViewById(R.id.iv_root_menu_blur_effect_view)

        val adapterConfigs = GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build()

        gbRecyclerView.setGBAdapter(TabBarMenuRecyclerAdapter(context, adapterConfigs, "").also { mGBRecyclerAdapter = it })
        UiUtils.reinitRecyclerView(gbRecyclerView)

        // The context must be an AppCompatActivity, or this cast throws; the activity also scopes
        // the observer's lifetime.
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(context as AppCompatActivity, Observer {
            // Bottom padding is the bottom inset plus the tab bar height plus twice its bottom
            // margin, which keeps the last items clear of the floating bar.
            gbRecyclerView.setPadding(gbRecyclerView.paddingLeft, gbRecyclerView.paddingTop + it.top, gbRecyclerView.paddingRight, it.bottom + resources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_height) + resources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin) * 2)
            // Places the close button 28 px-converted units below the top inset.
            closeButton.setTopMargin(it.top + getPx(28))
        })

        uiParams = FloatingTabBarBaseElementUIParams().generateParameters(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR, GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT)
        // Starts hidden; only doShowAnimation makes it visible.
        visibility = GONE

        (closeButton.layoutParams as RelativeLayout.LayoutParams).addRule(if (Settings.gbsettingsIsrtl) RelativeLayout.ALIGN_PARENT_END else RelativeLayout.ALIGN_PARENT_START)

    }

    override fun onAddingIndicators(listHeaderIndicators: MutableList<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>?, listBodyIndicators: MutableList<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>?, listFooterIndicators: MutableList<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>?, listRootIndicators: MutableList<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>?) {

        // Only the root list is used; the header, body and footer lists are ignored.
        if (!listRootIndicators.isNullOrEmpty()){
            // Removals go into a copy so the list being looped over is never changed mid-loop.
            val cleanList = listRootIndicators.toMutableList()

            //We check if should display each link
            for (i in listRootIndicators.indices){
                if (!GBLinksManager.shouldDisplayLink(listRootIndicators[i].objectData.linkNavigation)){
                    cleanList.remove(listRootIndicators[i])
                }
            }
            mGBRecyclerAdapter.addListData(cleanList,true)
        }
    }

    override fun initUI() {
        closeButton.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big", uiParams.otherCloseIconColor))
        mBackgroundImage.setBackgroundColor(uiParams.otherBackgroundColor)

        if (uiParams.otherBackgroundEffect != BrowsingSettings.BrowsingBgEffectType.NONE) {
            // Any effect other than NONE leaves the background color half transparent.
            mBackgroundImage.alpha = 0.5f
        }
    }

    override fun onRefreshUIElements() {
        mGBRecyclerAdapter.notifyDataSetChanged()
    }

    override fun onShowMenu() {
        // The bitmap blur runs only for BLUR when Utils.has_API31() is false; every other case
        // shows the menu at once.
        if (uiParams.otherBackgroundEffect == BrowsingSettings.BrowsingBgEffectType.BLUR && !Utils.has_API31()) {
            backgroundView?.let { background ->
                OneShotPreDrawListener.add(background) {
                    // If getViewAsBitmap returns null, ShowMenuAfterBlur is never posted and the
                    // menu stays hidden.
                    UiUtils.getViewAsBitmap(background)?.let {
                        mBackgroundBlurEffectView.setImageBitmap(it.blur(35))
                        post(ShowMenuAfterBlur(this))
                    }
                }
            }
        } else {
         doShowAnimation()
        }
    }

    override fun onHiddingMenu() {
        // Fades from fully opaque to transparent, and the listener hides the view only once the
        // fade ends.
        val hideAnimation = AlphaAnimation(1f, 0f).apply {
            duration = getHiddingAnimationDuration()

            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    visibility = GONE
                }

                override fun onAnimationStart(p0: Animation?) {

                }

                override fun onAnimationRepeat(p0: Animation?) {

                }
            })
        }

        menuItemsViewIterator { itemCell ->
            val initialMargin = getPx(20)
            val layoutParams = (itemCell.layoutParams as RecyclerView.LayoutParams)
            TransitionManager.beginDelayedTransition(gbRecyclerView, AutoTransition().apply {
                // Short lists get a 250 ms transition, lists of 10 or more a 60 ms one.
                duration = if (mGBRecyclerAdapter.getGBItemsCount() < 10) 250L else 60L
            })

            // 20px is the same start margin that MenuItemsShowAnimation checks for on the first
            // cell.
            layoutParams.topMargin = initialMargin
            itemCell.layoutParams = layoutParams
        }

        animation = hideAnimation
    }

    /**
     * For example, 8 items give 200 ms and 12 items give 300 ms.
     */
    fun getHiddingAnimationDuration() = if (mGBRecyclerAdapter.getGBItemsCount() < 10) 200L else 300L

    fun setOnCloseButtonClick(onClick: () -> Unit) {
        closeButton.setOnClickListener {
            onClick()
        }
    }

    /**
     * Hides at once, with no fade and no item transition.
     */
    fun onHiddingMenuWithoutAnimation() {
        visibility = GONE
    }

    internal fun doShowAnimation() {
        visibility = VISIBLE

        // Fades in over 500 ms with deceleration.
        AlphaAnimation(0f, 1f).apply {
            interpolator = DecelerateInterpolator()
            duration = 500L
            this@FloatingTabBarFullscreenRootMenuView.animation = this
        }

        val isFullMenuAnimationDone = AtomicReference<Boolean?>(true)

        // Runs MenuShowAnimation on the IO dispatcher, and the flag starts as true.
        CoroutineScope(Dispatchers.IO).launch(block = MenuShowAnimation(isFullMenuAnimationDone, this))

    }

    internal fun menuItemsViewIterator(itemCell: (FloatingTabBarFullscreenElementView) -> Unit) {
        // For an empty list, findFirstVisibleItemPosition returns NO_POSITION (-1), which the next
        // line raises to 0.
        var initialIndex = (gbRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

        // A nonzero start skips one item, so a first visible position of 3 starts the walk at 4,
        // while 0 stays 0.
        if (initialIndex != 0) initialIndex++

        for (i in initialIndex..(mGBRecyclerAdapter.getGBItemsCount() - 1)) {
            // Positions whose indicator or viewCell is null are skipped, and the unchecked cast
            // expects every indicator to be a FloatingTabBarFullscreenClassicLinkIndicator.
            mGBRecyclerAdapter.getGBRecycleViewIndicator(i)?.let {
                (it as FloatingTabBarFullscreenClassicLinkIndicator).viewCell?.let { itemCell(it) }
            }
        }
    }
}
