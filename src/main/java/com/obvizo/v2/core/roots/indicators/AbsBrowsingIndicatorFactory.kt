/*
 * Turns browsing elements into menu indicators for the browsing mode given at construction;
 * subclasses convert each element.
 */
package com.obvizo.v2.core.roots.indicators

import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem

/**
 * Makes the indicators that show the elements of a browsing mode.
 */
abstract class AbsBrowsingIndicatorFactory(protected val gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType) {

    /**
     * A null result leaves that element out of the list.
     */
    abstract fun parseElementToIndicator(gbBaseBrowsingElementItem: GBBaseBrowsingElementItem?): GBBaseBrowsingElementIndicator<*, *, *>?

    fun parseElementsToIndicators(elements: List<GBBaseBrowsingElementItem>): List<GBBaseBrowsingElementIndicator<*, *, *>> =
        elements.mapNotNull { parseElementToIndicator(it) }
}
