/*
 * Holds one menu element: the node it was read from, its id, mode and type, and a location that
 * starts at ROOT and can change. It also holds the navigation link, read once from the node's
 * "linkNavigation" child. Subclasses read their own fields from the protected node.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

/**
 * Data of one element of the root browsing menu, read from its node of the browsing settings.
 */
public abstract class GBBaseBrowsingElementItem {

    public enum ElementItemType {
        GBELEMENT_CLASSIC_LINK,
        GBELEMENT_BAG,
        GBELEMENT_TABBAROTHERMENU,
        GBELEMENT_INSET;

        /**
         * Only the exact lowercase text "bag" gives BAG, and null or any other text, including
         * "Bag", gives CLASSIC_LINK. TABBAROTHERMENU and INSET never come from here, and the inset
         * elements pass INSET directly.
         */
        public static ElementItemType getType(String value) {
            if ("bag".equals(value)) {
                return GBELEMENT_BAG;
            }
            return GBELEMENT_CLASSIC_LINK;
        }
    }

    public enum BrowsingElementLocation {
        ROOT,
        HEADER,
        BODY,
        FOOTER
    }

    protected final JsonNode jsonNode;
    private final String elementId;
    private final BrowsingSettings.GBBrowsingModeType browsingModeType;
    private final ElementItemType elementItemType;
    /**
     * The one field that can change, moved from ROOT by setBrowsingElementLocation.
     */
    private BrowsingElementLocation browsingElementLocation = BrowsingElementLocation.ROOT;
    private final GBLinkNavigation linkNavigation;

    protected GBBaseBrowsingElementItem(JsonNode jsonNode, String elementId,
                                        BrowsingSettings.GBBrowsingModeType browsingModeType,
                                        ElementItemType elementItemType) {
        this.jsonNode = jsonNode;
        // A null id becomes empty text, so getElementId never returns null.
        this.elementId = elementId == null ? "" : elementId;
        this.browsingModeType = browsingModeType;
        this.elementItemType = elementItemType;
        // Built even from a null node, as the inset elements pass, so getLinkNavigation never
        // returns null.
        this.linkNavigation = new GBLinkNavigation(Settings.getObject(jsonNode, "linkNavigation"));
    }

    public ElementItemType getElementItemType() {
        return elementItemType;
    }

    public String getElementId() {
        return elementId;
    }

    public BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return browsingModeType;
    }

    public BrowsingElementLocation getBrowsingElementLocation() {
        return browsingElementLocation;
    }

    public void setBrowsingElementLocation(BrowsingElementLocation browsingElementLocation) {
        this.browsingElementLocation = browsingElementLocation;
    }

    public GBLinkNavigation getLinkNavigation() {
        return linkNavigation;
    }
}
