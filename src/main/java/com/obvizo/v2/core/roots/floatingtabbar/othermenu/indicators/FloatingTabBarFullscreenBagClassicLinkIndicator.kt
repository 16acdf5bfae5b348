/*
 * Extends the fullscreen classic-link indicator so that its bullet counter tracks the commerce
 * bag. The parent refreshes the cell first. The counter is then restyled when the element is
 * overridable. Last, it is shown with the cart item count or hidden, but only while the commerce
 * module is activated.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager

class FloatingTabBarFullscreenBagClassicLinkIndicator(objectData: FloatingTabBarBrowsingElementClassicLink) :
    FloatingTabBarFullscreenClassicLinkIndicator(objectData) {

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<FloatingTabBarFullscreenElementView>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FloatingTabBarBaseElementUIParams?,
        position: Int,
        columnPosition: Int,
    ) {
        // The parent runs first, so the bullet styling and bag count below are applied after
        // whatever it sets.
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // Overridable elements restyle the counter with the tab bar bullet text size and the
        // element's own bullet colors.
        if (objectData.isOverridable) {
            viewHolder!!.view.viewBulletCounter.initUI(
                viewHolder.view.resources.getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize),
                objectData.bulletColor,
                objectData.bulletBackgroundColor
            )
        }

        // an activated commerce module shows the number of items in the bag
        if (GBCommerceModuleManager.getInstance().isModuleActivated) {
            val totalItem = GBCommerceModuleManager.getInstance().bridgeImplementation.bagModule.totalCartItem
            // A total of 3 shows the counter with 3, and a total of 0 or less hides it. With the
            // module inactive, the counter is left as the parent set it.
            if (totalItem > 0) viewHolder!!.view.viewBulletCounter.show(totalItem) else viewHolder!!.view.viewBulletCounter.hide()
        }
    }
}
