/*
 * Reads a link element's title and its own style overrides from the element's node. The title and
 * the "isOverride" flag sit at the top of the node, while the font and bullet colors sit in its
 * "overridable" child. Every getter reads the node again on each call and gives Settings a default
 * for a missing value.
 */
package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

/**
 * A link of the root browsing menu: its title, and the values that override the menu's look for it.
 */
public class GBBaseBrowsingElementClassicLink extends GBBaseBrowsingElementItem {

    public GBBaseBrowsingElementClassicLink(JsonNode jsonNode, String elementId,
                                            BrowsingSettings.GBBrowsingModeType browsingModeType,
                                            ElementItemType elementItemType) {
        super(jsonNode, elementId, browsingModeType, elementItemType);
    }

    public String getTitleText() {
        return Settings.getString(jsonNode, "title", "");
    }

    public boolean isOverridable() {
        // False unless the node sets "isOverride". The override getters below read their values
        // whatever this flag holds.
        return Settings.getBool(jsonNode, "isOverride", false);
    }

    public GBSettingsFont getOverridableTitlefont() {
        // The font is built even when "overridable" or "titleFont" is missing.
        return new GBSettingsFont(Settings.getObject(getOverridableNode(), "titleFont"));
    }

    public int getBulletColor() {
        return Settings.getColor(getOverridableNode(), "bulletColor", Color.WHITE);
    }

    public int getBulletBackgroundColor() {
        return Settings.getColor(getOverridableNode(), "bulletBackgroundColor", Color.RED);
    }

    /**
     * Looked up anew on each call, and may be null, which the getters above pass on to Settings.
     */
    private JsonNode getOverridableNode() {
        return Settings.getObject(jsonNode, "overridable");
    }
}
