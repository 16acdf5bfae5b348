/*
 * Maps each floating tab bar browsing element to the indicator class that draws it. Classic links
 * and bags are split by whether the element sits on the fullscreen menu or the bottom bar. The tab
 * bar "other menu" entry always gets its own indicator, and every other type gets none.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators

import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements.FloatingTabBarBrowsingElementOtherMenuLink
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarBottomOtherMenuIndicator
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenBagClassicLinkIndicator
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenClassicLinkIndicator
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

/**
 * The mode is passed to the base factory; the created indicators do not receive it.
 */
class FloatingTabBarBrowsingIndicatorFactory(gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType) :
    AbsBrowsingIndicatorFactory(gbBrowsingModeType) {

    /**
     * Returns null for a null item, an unhandled type, or a link or bag item that is not a
     * FloatingTabBarBrowsingElementClassicLink.
     */
    override fun parseElementToIndicator(
        gbBaseBrowsingElementItem: GBBaseBrowsingElementItem?
    ): GBBaseBrowsingElementIndicator<*, *, *>? {
        var indicator: GBBaseBrowsingElementIndicator<*, *, *>? = null

        gbBaseBrowsingElementItem?.let {
            when (it.elementItemType) {
                GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_CLASSIC_LINK -> {
                    // Items whose class does not match are skipped rather than cast, so they
                    // produce no indicator.
                    if (it is FloatingTabBarBrowsingElementClassicLink) {
                        // isOnFullscreenMenu chooses the fullscreen indicator; otherwise the
                        // bottom-bar indicator is used.
                        indicator = if (it.isOnFullscreenMenu) {
                            FloatingTabBarFullscreenClassicLinkIndicator(it)
                        } else {
                            FloatingTabBarBottomClassicLinkIndicator(it)
                        }
                    }
                }
                GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_BAG -> {
                    // Bag items use the same classic-link element class and the same fullscreen or
                    // bottom split as plain links.
                    if (it is FloatingTabBarBrowsingElementClassicLink) {
                        indicator = if (it.isOnFullscreenMenu) {
                            FloatingTabBarFullscreenBagClassicLinkIndicator(it)
                        } else {
                            FloatingTabBarBottomBagClassicLinkIndicator(it)
                        }
                    }
                }
                GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU -> {
                    // The unchecked cast throws ClassCastException if an item of this type has a
                    // different class.
                    indicator =
                        FloatingTabBarBottomOtherMenuIndicator(it as FloatingTabBarBrowsingElementOtherMenuLink)
                }
                else -> {
                    // other element types have no indicator
                }
            }
        }

        // Null here means the element is not drawn by this factory.
        return indicator
    }

}
