/*
 * Builds the element list of one browsing mode on first read. rootListElements walks the mode's
 * elementsOrder ids, looks up each element node, reads its type and lets the subclass turn the
 * node into an item. The list stays cached until resetData clears it, and the next read then
 * rebuilds it from the settings.
 */
package com.obvizo.v2.core.roots.elements

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.data.Settings

/**
 * Builds the elements of a browsing mode from its settings, in the order the settings give.
 */
abstract class AbsElementsFactory(protected val gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType) {

    protected val mListRootElements: MutableList<GBBaseBrowsingElementItem> = mutableListOf()

    abstract fun parseJsonNodeToElement(
        elementJsonNode: JsonNode?,
        elementItemType: GBBaseBrowsingElementItem.ElementItemType?,
        elementId: String
    ): GBBaseBrowsingElementItem?

    open fun resetData() {
        mListRootElements.clear()
    }

    open val rootListElements: MutableList<GBBaseBrowsingElementItem>
        get() {
            // An empty list counts as not built, so a mode whose settings yield no elements
            // repeats the lookups on every read.
            if (mListRootElements.isEmpty()) {
                BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode(gbBrowsingModeType).forEach { elementId ->
                    val node = BrowsingSettings.getGBSettingsRootBrowsingElementNodeById(gbBrowsingModeType, elementId)
                    val type = GBBaseBrowsingElementItem.ElementItemType.getType(Settings.getString(node, "type", null))
                    // A null from the subclass drops that id. An id with no node under "elements"
                    // still reaches the subclass, with a null node.
                    parseJsonNodeToElement(node, type, elementId)?.let { mListRootElements.add(it) }
                }
            }
            // Returns the cached list itself, so changes a caller makes to it stay in the factory.
            return mListRootElements
        }
}
