/*
 * Draws the floating bottom tab bar and splits the root indicators between it and an optional
 * fullscreen menu. initUI styles the rounded background from generated floating-tab-bar parameters
 * and must run after the view has a parent. onAddingIndicators lays out indicators not flagged for
 * the fullscreen menu as equal-width slots in the container and forwards the flagged ones to the
 * attached fullscreen menu. Show, hide and refresh calls pass straight to that menu, so
 * attachFullscreenMenuView must come before onAddingIndicators or the flagged indicators are
 * dropped.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.OneShotPreDrawListener
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenRootMenuView
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator
import com.obvizo.v2.core.roots.views.AbsRootMenuView

class FloatingTabBarBottomRootMenuView : AbsRootMenuView {

    private val TAG = javaClass.simpleName
    private val LAYOUT_ID = R.layout.browsing_floating_tabbar_bottom_layout

    private lateinit var mBackgroundView : GBBackgroundViewV2
    private lateinit var mViewElementsContainer : LinearLayout
    private var mAttachedFullscreenMenuView : FloatingTabBarFullscreenRootMenuView? = null

    /**
     * Width in pixels given to each bar slot, recomputed on every onAddingIndicators call.
     */
    private var itemWidth = 0

    /**
     * Set only in initUI; reading it earlier throws because it is lateinit.
     */
    internal lateinit var mUIParams: FloatingTabBarBaseElementUIParams

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)  {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        mBackgroundView = findViewById(R.id.layout_menu_background_view)
        mViewElementsContainer = findViewById(R.id.layout_menu_elements_container)

        this.isClickable = false
        mBackgroundView.shouldDrawOnChild = false
    }
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?) : this(context, null)

    override fun initUI() {
        mUIParams = FloatingTabBarBaseElementUIParams().generateParameters(
            BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR,
            GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT
        )
        val backgroundColor: Int = mUIParams.backgroundColor
        val colorTab = GBUIColor(backgroundColor)
        val backgroundTab =
            GBUIBackgroundV2(colorTab)

        // The radius is half the bar height in whole pixels, which gives round ends; a 56px height
        // yields a radius of 28.
        mUIParams.mBackgroundShape.setRadius(resources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_height) / 2)

        // An enabled gradient needs the view's measured size, which exists only after layout, so
        // the shader is built in a listener that fires once before the next draw; a disabled or
        // missing gradient falls back to the solid color.
        mUIParams.backgroundGradient?.run {
            if (this.isEnabled) {
                OneShotPreDrawListener.add(mBackgroundView, Runnable {
                    val shader = mUIParams.backgroundGradient!!.getShaderFactory()
                        .resize(mBackgroundView.width, mBackgroundView.height)
                    mBackgroundView.setBackgroundShader(shader)
                })
            } else {
                mBackgroundView.bgColor = backgroundTab.getColor().toInt()
            }
        } ?: run {
            mBackgroundView.bgColor = backgroundTab.getColor().toInt()
        }

        val backgroundShape = mUIParams.mBackgroundShape
        mBackgroundView.setSettingsShape(backgroundShape)
        // The shadow reuses the background shape so it follows the same rounded outline.
        if (mUIParams.shadow.isEnabled) {
            val shadow = mUIParams.shadow
            val shadowShape = mUIParams.mBackgroundShape
            mBackgroundView.setSettingsShadow(shadow, shadowShape)
        }
        mBackgroundView.borderColor = mUIParams.borderColor

        // The cast throws if the bar has not been added to a parent yet.
        val parent = parent as View
        GBUiUtils.setParentsClipsUntil(this, false, parent)
    }

    override fun getGBBrowsingModeType() = BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR

    /**
     * Passing the bar's own indicator click listener makes clicks in the fullscreen menu go
     * through the same handler; null detaches the menu.
     */
    fun attachFullscreenMenuView(attachedFullscreenMenuView: FloatingTabBarFullscreenRootMenuView?) {
        mAttachedFullscreenMenuView = attachedFullscreenMenuView
        mAttachedFullscreenMenuView?.initMenuUI(onElementIndicatorClickListener)
    }

    /**
     * This and the show and hide handlers below do nothing while no fullscreen menu is attached.
     */
    override fun onRefreshUIElements() {
        mAttachedFullscreenMenuView?.onRefreshUIElements()
    }

    override fun onShowMenu() {
        mAttachedFullscreenMenuView?.onShowMenu()
    }

    override fun onHiddingMenu() {
        mAttachedFullscreenMenuView?.onHiddingMenu()
    }

    fun onHiddingMenuWithoutAnimation() {
        mAttachedFullscreenMenuView?.onHiddingMenuWithoutAnimation()
    }

    override fun onAddingIndicators(
        listHeaderIndicators: MutableList<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>,
        listBodyIndicators: MutableList<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>,
        listFooterIndicators: MutableList<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>,
        listRootIndicators: List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>>?
    ) {
        // Clearing first keeps repeated calls from stacking duplicate slots.
        mViewElementsContainer.removeAllViews()

        // A null or empty list hides the whole bar; refreshUIElements still runs below.
        if (listRootIndicators.isNullOrEmpty()) {
            GBLog.e(TAG, "List of indicators is empty")
            this.visibility = GONE
        } else {
            val listSize = listRootIndicators.size
            val containerWidth = UiUtils.getScreenWidth(context) - resources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_side_margin) * 2
            // The divisor counts every root indicator, including ones bound for the fullscreen
            // menu, and is capped at four: with a 1000px container, 3 indicators give 333px each
            // and 6 give 250px.
            this.itemWidth = if (listSize > 3) { containerWidth / 4 } else { containerWidth / listSize }
            var counter = 0
            this.visibility = VISIBLE
            listRootIndicators.forEach { indicator ->
                val listElement = indicator.objectData
                // Objects not implementing IFloatingTabBarElementValidation fail this cast and are
                // skipped by both passes, so they appear nowhere.
                val elementValidation = listElement as? IFloatingTabBarElementValidation
                if (elementValidation != null && !elementValidation.isOnFullscreenMenu()) {
                    counter++
                    val staticView = indicator.getStaticView(context)
                    mViewElementsContainer.addView(staticView)
                    val viewLayoutParams =
                        staticView.layoutParams as LinearLayout.LayoutParams
                    viewLayoutParams.width = itemWidth
                    viewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    staticView.layoutParams = viewLayoutParams
                    // counter reaches the list size only when every indicator so far went to the
                    // bar: 3 bar indicators flag the third as last, while 3 with one fullscreen
                    // entry flag none.
                    if (counter == listRootIndicators.size && listSize <= 4) {
                        indicator.isTheLastInTheGroup = true
                    }
                }
            }

            // The second pass gathers the fullscreen-flagged indicators; the header, body and
            // footer lists are forwarded unchanged.
            val listIndicatorsAnyway: MutableList<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>> =
                mutableListOf()
            listRootIndicators.forEach { indicator ->
                val listElement = indicator.objectData
                val elementValidation = listElement as? IFloatingTabBarElementValidation
                if (elementValidation != null && elementValidation.isOnFullscreenMenu()) {
                    listIndicatorsAnyway.add(indicator)
                }
            }

            if (listIndicatorsAnyway.isNotEmpty()) {
                mAttachedFullscreenMenuView?.onAddingIndicators(
                    listHeaderIndicators,
                    listBodyIndicators,
                    listFooterIndicators,
                    listIndicatorsAnyway
                )
            }
        }
        refreshUIElements()
    }
}
