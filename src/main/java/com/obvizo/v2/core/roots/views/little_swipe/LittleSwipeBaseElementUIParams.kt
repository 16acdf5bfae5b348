/*
 * UI parameters for the cells of the little swipe menu; they hold only the inherited fields,
 * whatever the mode or location.
 */
package com.obvizo.v2.core.roots.views.little_swipe

import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

/**
 * UI parameters of the cells of the little swipe menu.
 */
class LittleSwipeBaseElementUIParams : GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters() {

    /**
     * Returns this same instance and ignores both arguments, so every caller shares one object and
     * its background shape.
     */
    override fun generateParameters(
        gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType?,
        browsingElementLocation: GBBaseBrowsingElementItem.BrowsingElementLocation?
    ): LittleSwipeBaseElementUIParams = this
}
