package com.obvizo.v2.core.roots.elements.swipe

import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem

/**
 * Element of the swipe menu that only keeps room for a window inset.
 */
class SwipeBrowsingElementInset(elementId: String) : GBBaseBrowsingElementItem(
    null, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE, ElementItemType.GBELEMENT_INSET
)
