/*
 * Root browsing screen with a floating bottom tab bar and a fullscreen "other" menu over the
 * content. The bottom bar is looked up from the inflated layout and given the fullscreen view.
 * Selecting the other-menu element toggles that view, and lastSelectedElementId remembers which
 * tab indicator to restore when the menu closes through its close button, a second tap, or back.
 * On API 31+ the content is blurred while the menu is open. Keyboard visibility, system insets and
 * navigate-to-root or navigate-to-home intents adjust the bar's visibility, its margins and the
 * menu state.
 */
package com.obvizo.v2.core.roots.floatingtabbar

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible

import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.applyBlurEffectWithAnimation
import com.obvizo.v2.core.common.utils.ui.removeBlurEffectWithAnimation
import com.obvizo.v2.core.common.utils.ui.setBottomMargin
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.GBWindowInsets
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomRootMenuView
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.IFloatingTabBarElementValidation
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenRootMenuView
import com.obvizo.v2.core.roots.views.oldgrid.OldGridRootMenuView
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class FloatingTabBarRootBrowsingActivity : AbsRootBrowsingActivity<FloatingTabBarBottomRootMenuView>() {
    private lateinit var mFloatingTabBarBottomBottomRootMenuView: FloatingTabBarBottomRootMenuView
    private lateinit var mFloatingTabBarFullscreenRootMenuView: FloatingTabBarFullscreenRootMenuView

    /**
     * Id of the tab that was selected before the other menu opened. Empty means nothing to
     * restore, so every restore checks isNotEmpty.
     */
    private var lastSelectedElementId : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be inflated into menuContainer before the bottom bar lookup below, or
        // findViewById finds nothing.
        LayoutInflater.from(this)
            .inflate(R.layout.browsing_root_floatingtabbar_activity, menuContainer, true)

        mFloatingTabBarFullscreenRootMenuView = FloatingTabBarFullscreenRootMenuView(this).apply {
            setOnCloseButtonClick {
                hideMenu()
                if (lastSelectedElementId.isNotEmpty()) {
                    rootMenuView.selectElementIndicator(lastSelectedElementId)
                }
            }
            backgroundView = rootContainer
        }

        mFloatingTabBarBottomBottomRootMenuView = findViewById(R.id.root_menu_bottom_view)
        mFloatingTabBarBottomBottomRootMenuView.attachFullscreenMenuView(mFloatingTabBarFullscreenRootMenuView)

        // Added last, the fullscreen menu draws above the existing children of rootContainer.
        rootContainer.addView(mFloatingTabBarFullscreenRootMenuView)

        initUI()

        // Hide the bottom bar while the keyboard is shown
        val activity = this
        // This listener replaces default inset handling. It reports keyboard state to
        // InsetsManager and hides the bar while the IME is visible. It then forwards the insets to
        // the decor view's own onApplyWindowInsets so normal dispatch still happens and its result
        // is returned.
        window.decorView.setOnApplyWindowInsetsListener { view, insets ->
            val compatInset = WindowInsetsCompat.toWindowInsetsCompat(insets, view)
            val isIMEVisible = compatInset.isVisible(WindowInsetsCompat.Type.ime())
            InsetsManager.setOnKeyboardVisibility(if(isIMEVisible) InsetsManager.OnScreenVisibility.VISIBLE else InsetsManager.OnScreenVisibility.GONE)
            activity.mFloatingTabBarBottomBottomRootMenuView.visibility = if (isIMEVisible) View.GONE else View.VISIBLE
            activity.window.decorView.onApplyWindowInsets(insets)
        }
    }

    override fun onBackPressed() {
        // When back does not return to the menu and the other menu is open, the saved tab
        // indicator is restored before the base class handles back.
        if(!BrowsingSettings.getGbsettingsRootBrowsingEnableBacktomenu(browsingModeType) && isMenuOpened && lastSelectedElementId.isNotEmpty()) {
            rootMenuView.selectElementIndicator(lastSelectedElementId)
        }
        super.onBackPressed()
    }

    override fun getRootMenuView(): FloatingTabBarBottomRootMenuView {
        return mFloatingTabBarBottomBottomRootMenuView
    }

    override fun getBrowsingModeType(): BrowsingSettings.GBBrowsingModeType {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
    }

    override fun openElementItem(gbBaseBrowsingElementItem: GBBaseBrowsingElementItem) {
        // A tap on the other-menu element toggles the menu. If the menu is showing, it closes and
        // the saved tab is restored. Otherwise the current tab's id is saved, the other-menu
        // element is highlighted and the menu opens. Neither path reaches the base implementation.
        if(gbBaseBrowsingElementItem.elementItemType == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU) {
            if(mFloatingTabBarFullscreenRootMenuView.isVisible) {
                hideMenu()
                if(lastSelectedElementId.isNotEmpty()) {
                    rootMenuView.selectElementIndicator(lastSelectedElementId)
                }
            } else {
                lastSelectedElementId =
                    mFloatingTabBarBottomBottomRootMenuView.currentElementIndicatorSelected.objectData.elementId
                rootMenuView.selectElementIndicator(gbBaseBrowsingElementItem.elementId)
                showMenu()
            }
            return
        } else if((gbBaseBrowsingElementItem is IFloatingTabBarElementValidation &&  gbBaseBrowsingElementItem.isOnFullscreenMenu())
            || (Settings.getGbsettingsSectionsType(gbBaseBrowsingElementItem.getLinkNavigation().sectionid) == SettingsConstants.ModuleType.CLICKTO)
        ) {
            // Elements shown in the fullscreen menu, or whose section is a CLICKTO module, open
            // their link navigation directly instead of going through the base handling.
            GBLinkNavigationController.openLinkNavigation(
                this,
                gbBaseBrowsingElementItem.getLinkNavigation(),
                true
            )
            return
        }
        super.openElementItem(gbBaseBrowsingElementItem)
    }

    override fun onNewIntent(intent: Intent) {
        // A navigate-to-root or navigate-to-home intent closes the menu instantly, before the base
        // class processes the intent.
        if(intent.getBooleanExtra("navigateToRoot", false) ||intent.getBooleanExtra("navigateToHome", false)) {
            hideMenuWithoutAnimation()
        }
        super.onNewIntent(intent)
    }

    /**
     * Closes the menu with no animation. It resets the open flag and the banner-obscured flag and
     * clears the blur at once. It returns true only if the menu was open; otherwise it changes
     * nothing.
     */
    private fun hideMenuWithoutAnimation(): Boolean {
        if (isMenuOpened) {
            mFloatingTabBarBottomBottomRootMenuView.onHiddingMenuWithoutAnimation()
            isMenuOpened = false
            bannerAdObscuredByMenu.value = false

            if (Utils.has_API31()) {
                mContent.setRenderEffect(null)
            }
            return true
        }
        return false
    }

    override fun showMenu(): Boolean {
        // Blur is applied only when the base class reports that the menu actually opened, and only
        // where RenderEffect exists (API 31+).
        val ret = super.showMenu()
        if(ret && Utils.has_API31()) {
            mContent.applyBlurEffectWithAnimation(35f, animationDuration = 500L)
        }
        return ret
    }

    override fun hideMenu(): Boolean {
        val ret = super.hideMenu()
        if(ret && Utils.has_API31()) {
            // Blur removal uses OldGridRootMenuView's sliding duration, not the 500 ms used when
            // blurring in.
            mContent.removeBlurEffectWithAnimation(35f, animationDuration = OldGridRootMenuView.SLIDING_ANIMATION_DURATION)
        }
        return ret
    }

    override fun isAdCoveredByMenuWhenOpened(): Boolean {
        return true
    }

    override fun getInitialNavigationDepth() : Int {
        return 1
    }

    /**
     * The player placeholder sits above the bar: bottom inset plus bar height plus the bar's
     * bottom margin. For example, 48 + 64 + 16 gives 128. The doubled plus is a unary plus and
     * changes nothing.
     */
    override fun updateTransversalPlayerBottomMarginWithSystemInsets(systemInsets: GBWindowInsets) {
        (findViewById<View>(R.id.view_transversal_player_placeholder)).setBottomMargin(
            systemInsets.bottom +
                    + resources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_height)
                    + resources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin)
        )
    }

    override fun updateMenuWithSystemInsets(systemInsets: GBWindowInsets) {
        // The bar floats above the system inset by its bottom margin only. For example, an inset
        // of 48 and a margin of 16 give 64.
        mFloatingTabBarBottomBottomRootMenuView.setBottomMargin(systemInsets.bottom +
                + resources.getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin)
        )
    }

}
