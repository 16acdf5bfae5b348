/*
 * Reads the look and content of the root browsing menu from the "browsing" object of the settings
 * tree. Each getter finds its mode's object through modeNode, then reads a field in that object,
 * in its "overridable" child or in its "other" child. A null mode stands for the floating tab bar.
 * Color, boolean and string getters hand Settings a fixed default. The font, image and shadow
 * getters wrap whatever node they find, while the gradient and selected background image getters
 * return null when their object is absent.
 */
package com.obvizo.v2.core.roots

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.data.Settings

/**
 * Reads the settings of the root browsing (the "browsing" object of the settings): one object per browsing mode,
 * with the order of its elements, the elements by id and the look of the menu.
 */
object BrowsingSettings {

    /**
     * jsonKey names the mode's object inside "browsing", e.g. BROWSING_MODE_SWIPE reads "browsing"
     * then "swipe".
     */
    enum class GBBrowsingModeType(val jsonKey: String) {
        BROWSING_MODE_FLOATINGTABBAR("floatingTabBar"),
        BROWSING_MODE_SWIPE("swipe"),
        BROWSING_MODE_LITTLE_SWIPE("littleSwipe")
    }

    enum class BrowsingBgEffectType {
        NONE,
        BLUR;

        companion object {
            /**
             * The match ignores case, so "blur" or "Blur" give BLUR, and null, empty or unknown
             * text gives NONE.
             */
            fun getType(value: String?): BrowsingBgEffectType =
                values().firstOrNull { it.name.equals(value, true) } ?: NONE
        }
    }

    /**
     * A null mode reads the "floatingTabBar" object. The result may be null when either lookup
     * finds nothing, and the getters below pass it on to Settings as it is.
     */
    private fun modeNode(mode: GBBrowsingModeType?): JsonNode? =
        Settings.getObject(Settings.getObject(Settings.getRootNode(), "browsing"), (mode ?: GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR).jsonKey)

    /**
     * The mode's own override values: title display, title font, icon colors, bullet and selected
     * background.
     */
    private fun overridableNode(mode: GBBrowsingModeType?) = Settings.getObject(modeNode(mode), "overridable")

    /**
     * Values of the "other" menu of the mode, with its own "overridable" child read further down.
     */
    private fun otherNode(mode: GBBrowsingModeType?) = Settings.getObject(modeNode(mode), "other")

    /**
     * Each entry of "elementsOrder" becomes its text, in the order of the array, and a missing
     * node gives an empty list. AbsElementsFactory builds the elements in this order.
     */
    fun getGBSettingsRootBrowsingElementsorderNode(mode: GBBrowsingModeType?): List<String> =
        Settings.getObject(modeNode(mode), "elementsOrder")?.map { it.asText() } ?: emptyList()

    /**
     * The ids from elementsOrder key the "elements" object, so an id with no entry there gives
     * null.
     */
    fun getGBSettingsRootBrowsingElementNodeById(mode: GBBrowsingModeType?, elementId: String): JsonNode? =
        Settings.getObject(Settings.getObject(modeNode(mode), "elements"), elementId)

    fun getGbsettingsRootBrowsingEnableBacktomenu(mode: GBBrowsingModeType?) =
        Settings.getBool(modeNode(mode), "enableBackToMenu", false)

    fun getGBSettingsRootBrowsingBackgroundcolor(mode: GBBrowsingModeType?) =
        Settings.getColor(modeNode(mode), "backgroundColor", Color.WHITE)

    /**
     * Null when the mode has no gradient object, unlike backgroundColor, which falls back to
     * white.
     */
    fun getGBSettingsRootBrowsingBackgroundcolorgradient(mode: GBBrowsingModeType?): GBSettingsGradient? =
        Settings.getObject(modeNode(mode), "backgroundColorGradient")?.let { GBSettingsGradient(it) }

    fun getGBSettingsRootBrowsingBordercolor(mode: GBBrowsingModeType?) =
        Settings.getColor(modeNode(mode), "borderColor", Color.TRANSPARENT)

    /**
     * The shadow is built even when its node is null.
     */
    fun getGBSettingsRootBrowsingShadow(mode: GBBrowsingModeType?) =
        GBSettingsShadow(Settings.getObject(modeNode(mode), "shadow"))

    /**
     * A missing or unknown "showTitleType" gives ALWAYS, through ShowTitleType.getType.
     */
    fun getGBSettingsRootBrowsingOverridableShowTitleType(mode: GBBrowsingModeType?) =
        BrowsingSettingsConstants.ShowTitleType.getType(Settings.getString(overridableNode(mode), "showTitleType", null))

    fun getGBSettingsRootBrowsingOverridableTitlefont(mode: GBBrowsingModeType?) =
        GBSettingsFont(Settings.getObject(overridableNode(mode), "titleFont"))

    fun getGBSettingsRootBrowsingOverridableIcon(mode: GBBrowsingModeType?) =
        GBSettingsImage(Settings.getObject(overridableNode(mode), "icon"))

    /**
     * Both icon colors are read inside the "icon" object of "overridable", not beside it.
     */
    fun getGBSettingsRootBrowsingOverridableIconNormalcolor(mode: GBBrowsingModeType?) =
        Settings.getColor(Settings.getObject(overridableNode(mode), "icon"), "normalColor", Color.GRAY)

    fun getGBSettingsRootBrowsingOverridableIconSelectedcolor(mode: GBBrowsingModeType?) =
        Settings.getColor(Settings.getObject(overridableNode(mode), "icon"), "selectedColor", Color.BLACK)

    fun getGBSettingsRootBrowsingOverridableBulletcolor(mode: GBBrowsingModeType?) =
        Settings.getColor(overridableNode(mode), "bulletColor", Color.WHITE)

    fun getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(mode: GBBrowsingModeType?) =
        Settings.getColor(overridableNode(mode), "bulletBackgroundColor", Color.RED)

    fun getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(mode: GBBrowsingModeType?) =
        Settings.getColor(overridableNode(mode), "selectedBackgroundColor", Color.TRANSPARENT)

    /**
     * Null when absent, so the caller can tell "no image" apart from an empty one.
     */
    fun getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(mode: GBBrowsingModeType?): GBSettingsImage? =
        Settings.getObject(overridableNode(mode), "selectedBackgroundImage")?.let { GBSettingsImage(it) }

    fun getGBSettingsRootBrowsingOtherBackgroundColor(mode: GBBrowsingModeType?) =
        Settings.getColor(otherNode(mode), "backgroundColor", Color.WHITE)

    fun getGBSettingsRootBrowsingOtherBackgroundeffect(mode: GBBrowsingModeType?) =
        BrowsingBgEffectType.getType(Settings.getString(otherNode(mode), "backgroundEffect", null))

    fun getGBSettingsRootBrowsingOtherShowIcon(mode: GBBrowsingModeType?) =
        Settings.getBool(otherNode(mode), "showIcon", true)

    /**
     * This "overridable" sits inside "other" and is separate from the mode's own "overridable"
     * read above.
     */
    fun getGBSettingsRootBrowsingOtherOverridableTitlefont(mode: GBBrowsingModeType?) =
        GBSettingsFont(Settings.getObject(Settings.getObject(otherNode(mode), "overridable"), "titleFont"))

    fun getGBSettingsRootBrowsingOtherOverridableIcon(mode: GBBrowsingModeType?) =
        GBSettingsImage(Settings.getObject(Settings.getObject(otherNode(mode), "overridable"), "icon"))

    fun getGBSettingsRootBrowsingOtherOverridableIconNormalcolor(mode: GBBrowsingModeType?) =
        Settings.getColor(Settings.getObject(Settings.getObject(otherNode(mode), "overridable"), "icon"), "normalColor", Color.GRAY)

    fun getGBSettingsRootBrowsingOtherCellBackgroundColor(mode: GBBrowsingModeType?) =
        Settings.getColor(otherNode(mode), "cellBackgroundColor", Color.TRANSPARENT)

    fun getGBSettingsRootBrowsingOtherCloseIconColor(mode: GBBrowsingModeType?) =
        Settings.getColor(otherNode(mode), "closeIconColor", Color.BLACK)
}
