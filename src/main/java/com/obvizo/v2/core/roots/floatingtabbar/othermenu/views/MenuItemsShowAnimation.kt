/*
 * Runs as a suspend lambda against the menu view: it first applies MenuItemStartPosition to the
 * item cells, then waits 50 ms and applies MenuItemSlideUp through the same menuItemsViewIterator
 * walk. The start step is skipped when the first cell already has the 20px top margin that
 * onHiddingMenu sets.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import android.view.ViewGroup

import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenClassicLinkIndicator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class MenuItemsShowAnimation(
    private val menuView: FloatingTabBarFullscreenRootMenuView
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        (menuView.mGBRecyclerAdapter.getGBRecycleViewIndicator(0) as FloatingTabBarFullscreenClassicLinkIndicator).viewCell?.let {
            // Layout params without margins count as a top margin of 0, which forces the reset.
            if ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0 != getPx(20)) {
                // reset the items' top margin before animating them in
                menuView.menuItemsViewIterator(MenuItemStartPosition)
            }
        } ?: run {
            // Runs only when the first indicator has no viewCell.
            menuView.menuItemsViewIterator(MenuItemStartPosition)
        }

        delay(50)
        menuView.menuItemsViewIterator(MenuItemSlideUp(menuView))
    }
}
