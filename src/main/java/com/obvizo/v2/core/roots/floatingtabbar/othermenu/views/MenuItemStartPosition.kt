package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.v2.core.common.utils.ui.getPx

/**
 * Puts an item of the menu back at its start position, before it animates in.
 */
internal object MenuItemStartPosition : (FloatingTabBarFullscreenElementView) -> Unit {

    override fun invoke(itemCell: FloatingTabBarFullscreenElementView) {
        val layoutParams = itemCell.layoutParams as RecyclerView.LayoutParams
        // MenuItemsShowAnimation compares the first item's margin with this same getPx(20) to skip
        // the reset, so keep both values in step.
        layoutParams.topMargin = getPx(20)
        itemCell.layoutParams = layoutParams
    }
}
