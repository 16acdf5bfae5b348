package com.obvizo.v2.core.roots.elements.little_swipe

import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem

/**
 * Element of the little swipe menu that only keeps room for a window inset.
 */
class LittleSwipeBrowsingElementInset(elementId: String) : GBBaseBrowsingElementItem(
    null, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE, ElementItemType.GBELEMENT_INSET
)
