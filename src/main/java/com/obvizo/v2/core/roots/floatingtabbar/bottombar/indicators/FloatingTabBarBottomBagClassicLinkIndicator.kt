/*
 * Adds a bag item counter to the classic tab bar link cell. initCell lets the parent set up the
 * cell, then styles the bullet counter once, using a text size from a dimension resource and the
 * bullet colours from the UI parameters. refreshCell runs the parent refresh, then reads the total
 * cart item count from the commerce module's bag and shows or hides the counter. When the commerce
 * module is not activated, refreshCell leaves the counter as it was.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager

class FloatingTabBarBottomBagClassicLinkIndicator: FloatingTabBarBottomClassicLinkIndicator {
    /**
     * Defaults the browsing mode to the floating tab bar mode.
     */
    constructor(objectData: FloatingTabBarBrowsingElementClassicLink)
            : this(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)
    constructor(objectData: FloatingTabBarBrowsingElementClassicLink,gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType)
            : super(objectData,gbBrowsingModeType)

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<FloatingTabBarBottomMenuItemView>?, uiParameters: FloatingTabBarBaseElementUIParams?) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        gbRecyclerViewHolder?.view?.apply {
            val textSize = resources.getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize)
            uiParameters?.let {
                // When uiParameters is null, the counter is not styled.
                viewBulletCounter.initUI(textSize, it.bulletColor, it.bulletBackgroundColor)
            }
        }

    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<FloatingTabBarBottomMenuItemView>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: FloatingTabBarBaseElementUIParams?, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // Si le module d'affichage du BAG est actif afficher le nombre
        if (GBCommerceModuleManager.getInstance().isModuleActivated) {
            // Le nombre total d'articlea se trouvant à l'interieur du bag
            val totalItem = GBCommerceModuleManager.getInstance().getBridgeImplementation().bagModule.totalCartItem
            // S'il y a un nombre, le mettre à visible et affecter le nombre, sinon le cacher
            viewHolder?.view?.apply {
                // Any count of zero or below hides the counter. For example, 0 hides it and 3 is
                // passed to show.
                if (totalItem > 0) {
                    viewBulletCounter.show(totalItem)
                }
                else{
                    viewBulletCounter.hide()
                }
            }

        }

    }
}
