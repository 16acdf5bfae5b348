/*
 * Declares the bottom-bar other-menu indicator as a plain classic-link indicator whose browsing
 * mode is fixed to the floating tab bar, adding no behavior of its own.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators.FloatingTabBarBottomClassicLinkIndicator

class FloatingTabBarBottomOtherMenuIndicator(objectData: FloatingTabBarBrowsingElementClassicLink) : FloatingTabBarBottomClassicLinkIndicator(
        objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
)
