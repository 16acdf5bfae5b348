/*
 * Defines the other-menu link element of the floating tab bar. It keeps the classic link behavior
 * and sets the element type to GBELEMENT_TABBAROTHERMENU.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink

class FloatingTabBarBrowsingElementOtherMenuLink constructor(
    jsonNode: JsonNode?,
    elementId: String?,
) :
    FloatingTabBarBrowsingElementClassicLink(
        jsonNode,
        elementId,
        GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU,
    ) {

    /**
     * Returns the same constant passed to the parent constructor, so both report one type.
     */
    override fun getElementItemType(): GBBaseBrowsingElementItem.ElementItemType {
        return GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU
    }
}
