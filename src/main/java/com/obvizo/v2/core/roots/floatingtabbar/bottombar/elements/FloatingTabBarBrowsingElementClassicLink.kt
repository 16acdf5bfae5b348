/*
 * Builds a floating-tab-bar link element from its JSON node. It reads the icon, the title and the
 * override flag, plus an overridable block that holds a title font, background colors, a selected
 * background image, and icon textures and colors. Parsing happens in generateUIParams, which runs
 * from the constructor and again whenever the fullscreen-menu flag changes, so every exposed field
 * reflects the current jsonNode.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.data.Settings

open class FloatingTabBarBrowsingElementClassicLink : GBBaseBrowsingElementClassicLink,
    IFloatingTabBarElementValidation {

    private var overridableTitleFont : GBSettingsFont? = null
    var overridableSelectedBackgroundColor = 0
        private set
    var overridableBackgroundColor = 0
        private set
    var overridableSelectedBackgroundImage : GBSettingsImage? = null
        private set
    var overridableIconSelectedTexture : GBIconImage? = null
        private set
    var overridableIconNormalTexture : GBIconImage? = null
        private set
    var overridableIconSelectedColor = 0
        private set
    var overridableIconNormalColor = 0
        private set

    private var title : String? = null
    var icon : GBIconImage? = null
        private set
    var isOverride = false
        private set

    private var isOnFullscreenMenu : Boolean = false

    /**
     * Property initializers, including the JSON keys declared below, run before this constructor
     * body, so generateUIParams sees them set.
     */
    constructor(jsonNode: JsonNode?, elementId: String?, elementItemType: GBBaseBrowsingElementItem.ElementItemType?) : super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR, elementItemType) {
        generateUIParams()
    }

    private val JSON_KEY_ICON = "icon"
    private val JSON_KEY_TITLE = "title"
    private val JSON_KEY_ISOVERRIDE = "isOverride"
    private val JSON_KEY_TITLEFONT = "titleFont"
    private val JSON_KEY_SELECTEDCOLOR = "selectedColor"
    private val JSON_KEY_NORMALCOLOR = "normalColor"
    private val JSON_KEY_SELECTEDTEXTURE = "selectedTexture"
    private val JSON_KEY_NORMALTEXTURE = "normalTexture"
    private val JSON_KEY_SELECTEDBACKGROUNDCOLOR = "selectedBackgroundColor"
    private val JSON_KEY_SELECTEDBACKGROUNDIMAGE = "selectedBackgroundImage"
    private val JSON_KEY_BACKGROUNDCOLOR = "backgroundColor"

    private fun generateUIParams() {
        icon = GBIconImage(Settings.getObject(jsonNode, JSON_KEY_ICON))
        title = Settings.getString(jsonNode, JSON_KEY_TITLE, "")
        isOverride = Settings.getBool(jsonNode, JSON_KEY_ISOVERRIDE, false)
        // The font, background and icon overrides are all read from this nested object rather than
        // from the element's top level.
        val overridableNode =
            Settings.getObject(jsonNode, "overridable")
        overridableTitleFont = GBSettingsFont.Builder(
            Settings.getObject(overridableNode, JSON_KEY_TITLEFONT),
        ).build()
        // The default here is 0, which as an Android color int is fully transparent.
        overridableSelectedBackgroundColor = Settings.getColor(overridableNode, JSON_KEY_SELECTEDBACKGROUNDCOLOR, 0)
        overridableBackgroundColor = Settings.getColor(overridableNode, JSON_KEY_BACKGROUNDCOLOR, 0)
        overridableSelectedBackgroundImage = Settings.getSettingsImage(overridableNode, JSON_KEY_SELECTEDBACKGROUNDIMAGE)
        val overridableNodeIcon =
            Settings.getObject(overridableNode, JSON_KEY_ICON)
        overridableIconNormalTexture = GBIconImage(Settings.getObject(overridableNodeIcon, JSON_KEY_NORMALTEXTURE))
        overridableIconSelectedTexture = GBIconImage(Settings.getObject(overridableNodeIcon, JSON_KEY_SELECTEDTEXTURE))
        // The normal icon color defaults to white, and the selected color defaults to the normal
        // one, so the normal color must be read first: with only normalColor set, both states
        // share it.
        overridableIconNormalColor = Settings.getColor(overridableNodeIcon, JSON_KEY_NORMALCOLOR, Color.WHITE)
        overridableIconSelectedColor = Settings.getColor(overridableNodeIcon, JSON_KEY_SELECTEDCOLOR, overridableIconNormalColor)
    }

    /**
     * Reports the flag to the bottom bar, which keeps elements returning true out of its own slots
     * and hands them to the fullscreen menu.
     */
    override fun isOnFullscreenMenu() = isOnFullscreenMenu

    /**
     * The comparison skips a re-parse when the flag is unchanged; a change re-reads all fields
     * from jsonNode.
     */
    override fun setOnFullscreenMenu(isOnFullscreenMenu: Boolean) {
        if (this.isOnFullscreenMenu != isOnFullscreenMenu) {
            this.isOnFullscreenMenu = isOnFullscreenMenu
            generateUIParams()
        }
    }
}
