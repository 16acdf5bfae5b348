/*
 * Slides a menu item's cell into place by animating its top margin back to 0 inside a delayed
 * transition on the menu's list.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

/**
 * Slides an item of the menu up to its place.
 */
internal class MenuItemSlideUp(
    private val menuView: FloatingTabBarFullscreenRootMenuView
) : (FloatingTabBarFullscreenElementView) -> Unit {

    override fun invoke(itemCell: FloatingTabBarFullscreenElementView) {
        TransitionManager.beginDelayedTransition(menuView.gbRecyclerView, AutoTransition().apply {
            // A list of fewer than 10 items slides in 250 ms, and a longer one in 60 ms: with 12
            // items, each slide takes 60 ms.
            duration = if (menuView.mGBRecyclerAdapter.getGBItemsCount() < 10) 250L else 60L
        })
        val layoutParams = itemCell.layoutParams as RecyclerView.LayoutParams
        layoutParams.topMargin = 0
        // Setting the layout params again makes the view lay out anew, and the pending transition
        // animates that change.
        itemCell.layoutParams = layoutParams
    }
}
