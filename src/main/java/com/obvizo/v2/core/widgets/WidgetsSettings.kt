/*
 * Reads every setting of one widget from the JSON settings tree, looked up by its id.
 * getGbsettingsWidget scans the `widgets` array of each node under the root `sections` and returns
 * the first one whose `id` text equals the id. The private helpers widget, node and font build on
 * that lookup, so every getter repeats the scan on each call and nothing is cached. node walks a
 * chain of keys under the widget, and font splits off the last key to find the font object. Each
 * getter hands Settings a default for a missing key, and a few fall back to a root-level node or
 * to a sibling key.
 */
package com.obvizo.v2.core.widgets

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.core.data.models.GBLinkNavigationElement
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsMargin
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Reads the settings of the widgets of the homes: each section of the settings may hold a `widgets` array
 * of widget objects, each one with its `id`, its `type` and `template`, the `sectionId` whose items it shows
 * and its own look. A widget is found by its id among the widgets of every section.
 */
object WidgetsSettings {

    /**
     * Key of the array of widget objects inside a section node. It is used both by the per-section
     * lookups and by the scan over all sections.
     */
    private const val JSON_WIDGETS = "widgets"

    // region Widgets

    /**
     * @return the widget nodes of the section, in their order
     */
    @JvmStatic
    fun getGbsettingsWidgets(sectionId: String?): List<JsonNode> =
        Settings.getObject(Settings.getGbsettingsSections(sectionId), JSON_WIDGETS)?.toList() ?: emptyList()

    /**
     * @return the ids of the widgets of the section, in their order
     */
    @JvmStatic
    fun getGbsettingsWidgetsIds(sectionId: String?): List<String> =
        getGbsettingsWidgets(sectionId).map { Settings.getString(it, "id", "") }

    /**
     * @return the node of the widget with the id [widgetId], null when there is none
     */
    @JvmStatic
    fun getGbsettingsWidget(widgetId: String?): JsonNode? {
        // Without a `sections` node under the root, this returns null at once, and every getter
        // built on widget() then hands null to Settings.
        val sections = Settings.getObject(Settings.getRootNode(), "sections") ?: return null
        // Sections are scanned in the order of the JSON array, and widgets in their order within
        // each section. The first id match wins, so an id repeated in two sections resolves to the
        // earlier section.
        for (section in sections) {
            // The `id` is compared by its text with ==. A widget without an `id` gives null here,
            // which matches only a null widgetId. A numeric id 12 matches the string "12", because
            // asText renders the number as text.
            Settings.getObject(section, JSON_WIDGETS)?.firstOrNull { it.get("id")?.asText() == widgetId }?.let {
                // This return leaves the whole function, not just the let, as soon as one section
                // holds a match.
                return it
            }
        }
        // Reached when no section holds a widget with this id.
        return null
    }

    /**
     * Every getter below goes through this, so each call scans all sections again. A caller that
     * reads many settings of one widget pays for that scan each time.
     */
    private fun widget(widgetId: String?) = getGbsettingsWidget(widgetId)

    /**
     * Follows the keys one level at a time from the widget node. For example, node(id,
     * "immersiveCard", "playIcon", "background") reads widget → immersiveCard → playIcon →
     * background. With no keys it returns the widget node itself.
     */
    private fun node(widgetId: String?, vararg keys: String): JsonNode? {
        var current = widget(widgetId)
        // Each step is handed the previous result even when that result was null, so what a
        // missing middle key yields is left to Settings.getObject.
        for (key in keys) {
            current = Settings.getObject(current, key)
        }
        return current
    }

    /**
     * The last key names the font object, and the keys before it are the path to its parent. For
     * example, font(id, "header", "moreButtonTitleFont") reads the object `moreButtonTitleFont`
     * inside `header`. At least one key is required, because keys.last() throws
     * NoSuchElementException on an empty array.
     */
    private fun font(widgetId: String?, vararg keys: String): GBSettingsFont {
        // dropLast(1) returns a List, so it is turned back into an array for the vararg spread
        // into node. With a single key the path is empty and the parent is the widget itself.
        val path = keys.dropLast(1).toTypedArray()
        return GBSettingsFont(Settings.getObject(node(widgetId, *path), keys.last()))
    }

    /**
     * Type and template are read as plain strings, with "" when absent. What their values mean is
     * left to the callers.
     */
    @JvmStatic
    fun getGbsettingsWidgetsType(widgetId: String?): String = Settings.getString(widget(widgetId), "type", "")

    @JvmStatic
    fun getGbsettingsWidgetsTemplate(widgetId: String?): String = Settings.getString(widget(widgetId), "template", "")

    /**
     * @return the id of the section whose items the widget shows
     */
    @JvmStatic
    fun getGbsettingsWidgetsSectionid(widgetId: String?): String = Settings.getString(widget(widgetId), "sectionId", "")

    /**
     * @return the number of items the widget shows
     */
    @JvmStatic
    fun getGbsettingsWidgetsNbitems(widgetId: String?): Int = Settings.getInt(widget(widgetId), "nbItems", 5)

    /**
     * @return whether the banner of the widget lays its items out in a vertical list rather than a horizontal pager
     */
    @JvmStatic
    fun getGbsettingsWidgetsVerticallist(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "verticalList", false)

    /**
     * A widget without its own `isRtl` takes the app-wide direction from
     * Settings.getGbsettingsIsrtl, which is evaluated on each call as the default argument.
     */
    @JvmStatic
    fun getGbsettingsWidgetsIsrtl(widgetId: String?): Boolean =
        Settings.getBool(widget(widgetId), "isRtl", Settings.getGbsettingsIsrtl())

    // endregion

    // region Header

    @JvmStatic
    fun getGbsettingsWidgetsHeaderEnabled(widgetId: String?): Boolean =
        Settings.getBool(node(widgetId, "header"), "enabled", false)

    /**
     * All header fields come from the `header` object nested in the widget. The title defaults to
     * "", and the enabled and more-button flags default to false.
     */
    @JvmStatic
    fun getGbsettingsWidgetsHeaderTitle(widgetId: String?): String =
        Settings.getString(node(widgetId, "header"), "title", "")

    @JvmStatic
    fun getGbsettingsWidgetsHeaderMoreButtonDisplay(widgetId: String?): Boolean =
        Settings.getBool(node(widgetId, "header"), "moreButtonDisplay", false)

    /**
     * Font of the more button, read as header.moreButtonTitleFont through font().
     */
    @JvmStatic
    fun getGbsettingsWidgetsHeaderMoreButtonTitleFont(widgetId: String?): GBSettingsFont =
        font(widgetId, "header", "moreButtonTitleFont")

    /**
     * Like the widget padding further down, this passes null as the second constructor argument
     * and passes the caller's convertDpToPx flag straight to GBSettingsPadding.
     */
    @JvmStatic
    fun getGbsettingsWidgetsHeaderPadding(widgetId: String?, convertDpToPx: Boolean): GBSettingsPadding =
        GBSettingsPadding(node(widgetId, "header", "padding"), null, convertDpToPx)

    @JvmStatic
    fun getGbsettingsWidgetsHeaderBorder(widgetId: String?): GBSettingsBorder =
        GBSettingsBorder(node(widgetId, "header", "border"))

    // endregion

    // region Look of the widget

    @JvmStatic
    fun getGbsettingsWidgetsTitlefont(widgetId: String?): GBSettingsFont = font(widgetId, "titleFont")

    /**
     * These text fonts are objects sitting directly in the widget node, reached by a one-key path
     * to font. The header, immersive-card and date-bullet fonts sit one level deeper.
     */
    @JvmStatic
    fun getGbsettingsWidgetsSubtitlefont(widgetId: String?): GBSettingsFont = font(widgetId, "subtitleFont")

    @JvmStatic
    fun getGbsettingsWidgetsTextfont(widgetId: String?): GBSettingsFont = font(widgetId, "textFont")

    @JvmStatic
    fun getGbsettingsWidgetsInfosfont(widgetId: String?): GBSettingsFont = font(widgetId, "infosFont")

    @JvmStatic
    fun getGbsettingsWidgetsAuthorfont(widgetId: String?): GBSettingsFont = font(widgetId, "authorFont")

    @JvmStatic
    fun getGbsettingsWidgetsTimerfont(widgetId: String?): GBSettingsFont = font(widgetId, "timerFont")

    /**
     * Both the widget and cell background colours default to Color.TRANSPARENT when absent.
     */
    @JvmStatic
    fun getGbsettingsWidgetsWidgetbackgroundcolor(widgetId: String?): Int =
        Settings.getColor(widget(widgetId), "widgetBackgroundColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsWidgetsWidgetbackgroundcolorgradient(widgetId: String?): GBSettingsGradient =
        GBSettingsGradient(node(widgetId, "widgetBackgroundColorGradient"))

    @JvmStatic
    fun getGbsettingsWidgetsCellbackgroundcolor(widgetId: String?): Int =
        Settings.getColor(widget(widgetId), "cellBackgroundColor", Color.TRANSPARENT)

    /**
     * The widget's shape, else the global one
     */
    @JvmStatic
    fun getGbsettingsWidgetsShape(widgetId: String?): GBSettingsShape =
        GBSettingsShape(node(widgetId, "shape") ?: Settings.getObject(Settings.getRootNode(), "shape"))

    /**
     * The widget's shadow, else the global one
     */
    @JvmStatic
    fun getGbsettingsWidgetsShadow(widgetId: String?): GBSettingsShadow =
        GBSettingsShadow(node(widgetId, "shadow") ?: Settings.getObject(Settings.getRootNode(), "shadow"))

    /**
     * The shadow and shape toggles below are independent flags, each read from the widget node and
     * each false when absent.
     */
    @JvmStatic
    fun getGbsettingsWidgetsShadowOnWidget(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "shadowOnWidget", false)

    @JvmStatic
    fun getGbsettingsWidgetsShadowOnCell(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "shadowOnCell", false)

    @JvmStatic
    fun getGbsettingsWidgetsShadowOnThumbnail(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "shadowOnThumbnail", false)

    @JvmStatic
    fun getGbsettingsWidgetsShadowOnHeader(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "shadowOnHeader", false)

    @JvmStatic
    fun getGbsettingsWidgetsShapeOnWidget(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "shapeOnWidget", false)

    @JvmStatic
    fun getGbsettingsWidgetsShapeOnCell(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "shapeOnCell", false)

    @JvmStatic
    fun getGbsettingsWidgetsShapeOnHeader(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "shapeOnHeader", false)

    @JvmStatic
    fun getGbsettingsWidgetsShapeonthumbnail(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "shapeOnThumbnail", false)

    /**
     * The margins around the widget, in pixels
     */
    @JvmStatic
    fun getGbsettingsWidgetsMargin(widgetId: String?): GBSettingsMargin = GBSettingsMargin(node(widgetId, "margin"))

    /**
     * Unlike the margin, this padding lets the caller ask for dp-to-px conversion. cellPadding and
     * cellSpacing below are plain ints, 0 when absent.
     */
    @JvmStatic
    fun getGbsettingsWidgetsPadding(widgetId: String?, convertDpToPx: Boolean): GBSettingsPadding =
        GBSettingsPadding(node(widgetId, "padding"), null, convertDpToPx)

    /**
     * The padding inside the cells, in dp
     */
    @JvmStatic
    fun getGbsettingsWidgetsCellPadding(widgetId: String?): Int = Settings.getInt(widget(widgetId), "cellPadding", 0)

    /**
     * The space between the cells, in dp
     */
    @JvmStatic
    fun getGbsettingsWidgetsCellSpacing(widgetId: String?): Int = Settings.getInt(widget(widgetId), "cellSpacing", 0)

    /**
     * `border` and `cellBorder` are two separate objects under the widget, each wrapped in its own
     * GBSettingsBorder.
     */
    @JvmStatic
    fun getGbsettingsWidgetsBorder(widgetId: String?): GBSettingsBorder = GBSettingsBorder(node(widgetId, "border"))

    @JvmStatic
    fun getGbsettingsWidgetsCellBorder(widgetId: String?): GBSettingsBorder = GBSettingsBorder(node(widgetId, "cellBorder"))

    /**
     * The string is mapped to the enum by HorizontalAlign.getType. The same string-to-enum pattern
     * serves thumbPosition, thumbFormat and the date bullet display below.
     */
    @JvmStatic
    fun getGbsettingsWidgetsHorizontalalign(widgetId: String?): SettingsConstants.HorizontalAlign =
        SettingsConstants.HorizontalAlign.getType(Settings.getString(widget(widgetId), "horizontalAlign", ""))

    /**
     * Default colours differ by field: black for the icon and action icons, blue for links, white
     * for the pager `onColor` and the immersive-card icons, and 0 for the plain play and pause
     * icon colours.
     */
    @JvmStatic
    fun getGbsettingsWidgetsIconColor(widgetId: String?): Int = Settings.getColor(widget(widgetId), "iconColor", Color.BLACK)

    @JvmStatic
    fun getGbsettingsWidgetsLinkColor(widgetId: String?): Int = Settings.getColor(widget(widgetId), "linkColor", Color.BLUE)

    // endregion

    // region Thumbnails

    @JvmStatic
    fun getGbsettingsWidgetsShowthumb(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "showThumb", true)

    @JvmStatic
    fun getGbsettingsWidgetsThumbPosition(widgetId: String?): SettingsConstants.ThumbPosition =
        SettingsConstants.ThumbPosition.getType(Settings.getString(widget(widgetId), "thumbPosition", ""))

    @JvmStatic
    fun getGbsettingsWidgetsThumbFormat(widgetId: String?): SettingsConstants.ThumbFormat =
        SettingsConstants.ThumbFormat.getType(Settings.getString(widget(widgetId), "thumbFormat", ""))

    @JvmStatic
    fun getGbsettingsWidgetsThumbBackground(widgetId: String?): GBSettingsBackground =
        GBSettingsBackground(node(widgetId, "thumbBackground"))

    /**
     * Like showThumb, this flag defaults to true, unlike most flags here, so a widget must set it
     * to false to turn it off.
     */
    @JvmStatic
    fun getGbsettingsWidgetsThumbnailpaddingenabled(widgetId: String?): Boolean =
        Settings.getBool(widget(widgetId), "thumbnailPaddingEnabled", true)

    // endregion

    // region Pager and auto scroll of the banners

    @JvmStatic
    fun getGbsettingsWidgetsPagerOnColor(widgetId: String?): Int = Settings.getColor(node(widgetId, "pager"), "onColor", Color.WHITE)

    /**
     * The pager settings come from the `pager` object. The background opacity is a float, 0f when
     * absent.
     */
    @JvmStatic
    fun getGbsettingsWidgetsPagerBackgroundColor(widgetId: String?): Int =
        Settings.getColor(node(widgetId, "pager"), "backgroundColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsWidgetsPagerBackgroundOpacity(widgetId: String?): Float =
        Settings.getFloat(node(widgetId, "pager"), "backgroundOpacity", 0f)

    /**
     * Autoscroll stays off unless `autoscroll.enabled` is true, and its duration defaults to 0.
     */
    @JvmStatic
    fun getGbsettingsWidgetsAutoscrollEnabled(widgetId: String?): Boolean = Settings.getBool(node(widgetId, "autoscroll"), "enabled", false)

    /**
     * The time each item stays shown, in seconds
     */
    @JvmStatic
    fun getGbsettingsWidgetsAutoscrollDuration(widgetId: String?): Int = Settings.getInt(node(widgetId, "autoscroll"), "duration", 0)

    // endregion

    // region Contents of the cells

    @JvmStatic
    fun getGbsettingsWidgetsActioniconColor(widgetId: String?): Int = Settings.getColor(node(widgetId, "actionIcon"), "color", Color.BLACK)

    /**
     * Both plain action icon colours default to black, while the immersive-card versions default
     * to white.
     */
    @JvmStatic
    fun getGbsettingsWidgetsActioniconSelectedcolor(widgetId: String?): Int =
        Settings.getColor(node(widgetId, "actionIcon"), "selectedColor", Color.BLACK)

    @JvmStatic
    fun getGbsettingsWidgetsAuthoravatarenabled(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "authorAvatarEnabled", false)

    @JvmStatic
    fun getGbsettingsWidgetsShowAuthor(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "showAuthor", false)

    @JvmStatic
    fun getGbsettingsWidgetsShowToolbar(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "showToolbar", false)

    /**
     * Date, duration and play icon flags default to true, while author, author avatar, toolbar and
     * address flags default to false.
     */
    @JvmStatic
    fun getGbsettingsWidgetsShowdate(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "showDate", true)

    @JvmStatic
    fun getGbsettingsWidgetsShowduration(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "showDuration", true)

    @JvmStatic
    fun getGbsettingsWidgetsShowplayicon(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "showPlayIcon", true)

    @JvmStatic
    fun getGbsettingsWidgetsShowAddress(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "showAddress", false)

    /**
     * Three separate infos objects are read, `infos`, `infosTop` and `infosBottom`, each with its
     * own enabled flag and template string.
     */
    @JvmStatic
    fun getGbsettingsWidgetsInfosEnabled(widgetId: String?): Boolean = Settings.getBool(node(widgetId, "infos"), "enabled", false)

    @JvmStatic
    fun getGbsettingsWidgetsInfosTemplate(widgetId: String?): String = Settings.getString(node(widgetId, "infos"), "template", "")

    @JvmStatic
    fun getGbsettingsWidgetsInfostopEnabled(widgetId: String?): Boolean = Settings.getBool(node(widgetId, "infosTop"), "enabled", false)

    @JvmStatic
    fun getGbsettingsWidgetsInfostopTemplate(widgetId: String?): String = Settings.getString(node(widgetId, "infosTop"), "template", "")

    @JvmStatic
    fun getGbsettingsWidgetsInfosbottomEnabled(widgetId: String?): Boolean =
        Settings.getBool(node(widgetId, "infosBottom"), "enabled", false)

    @JvmStatic
    fun getGbsettingsWidgetsInfosbottomTemplate(widgetId: String?): String =
        Settings.getString(node(widgetId, "infosBottom"), "template", "")

    /**
     * The first bottom infos: "infosBottom1", else "infosBottom"
     */
    @JvmStatic
    fun getGbsettingsWidgetsInfosbottom1Enabled(widgetId: String?): Boolean =
        Settings.getBool(node(widgetId, "infosBottom1") ?: node(widgetId, "infosBottom"), "enabled", false)

    /**
     * This uses the same fallback as the enabled flag above. The choice is made on the object, not
     * per key: an `infosBottom1` object with no `template` does not look into `infosBottom`.
     */
    @JvmStatic
    fun getGbsettingsWidgetsInfosbottom1Template(widgetId: String?): String =
        Settings.getString(node(widgetId, "infosBottom1") ?: node(widgetId, "infosBottom"), "template", "")

    /**
     * `infosBottom2` has no fallback to `infosBottom`.
     */
    @JvmStatic
    fun getGbsettingsWidgetsInfosbottom2Enabled(widgetId: String?): Boolean =
        Settings.getBool(node(widgetId, "infosBottom2"), "enabled", false)

    @JvmStatic
    fun getGbsettingsWidgetsInfosbottom2Template(widgetId: String?): String =
        Settings.getString(node(widgetId, "infosBottom2"), "template", "")

    // endregion

    // region Play and pause icons

    @JvmStatic
    fun getGbsettingsWidgetsPlayiconColor(widgetId: String?): Int = Settings.getColor(node(widgetId, "playIcon"), "color", 0)

    /**
     * Play and pause icon background colours default to Color.TRANSPARENT, and their icon colours
     * to 0.
     */
    @JvmStatic
    fun getGbsettingsWidgetsPlayiconBackgroundcolor(widgetId: String?): Int =
        Settings.getColor(node(widgetId, "playIcon"), "backgroundColor", Color.TRANSPARENT)

    /**
     * Unlike the other getters, this returns the raw `playIcon.background` node, which may be
     * null, for the caller to read.
     */
    @JvmStatic
    fun getGbsettingsWidgetsPlayiconBackgroundNode(widgetId: String?): JsonNode? = node(widgetId, "playIcon", "background")

    @JvmStatic
    fun getGbsettingsWidgetsPauseiconColor(widgetId: String?): Int = Settings.getColor(node(widgetId, "pauseIcon"), "color", 0)

    @JvmStatic
    fun getGbsettingsWidgetsPauseiconBackgroundcolor(widgetId: String?): Int =
        Settings.getColor(node(widgetId, "pauseIcon"), "backgroundColor", Color.TRANSPARENT)

    // endregion

    // region Immersive cards

    @JvmStatic
    fun getGbsettingsWidgetsImmersivecardTitlefont(widgetId: String?): GBSettingsFont = font(widgetId, "immersiveCard", "titleFont")

    /**
     * The immersive-card fonts and icons sit inside the `immersiveCard` object, so they are
     * reached by a two-key path.
     */
    @JvmStatic
    fun getGbsettingsWidgetsImmersivecardSubtitlefont(widgetId: String?): GBSettingsFont = font(widgetId, "immersiveCard", "subtitleFont")

    @JvmStatic
    fun getGbsettingsWidgetsImmersivecardTextfont(widgetId: String?): GBSettingsFont = font(widgetId, "immersiveCard", "textFont")

    @JvmStatic
    fun getGbsettingsWidgetsImmersivecardInfosfont(widgetId: String?): GBSettingsFont = font(widgetId, "immersiveCard", "infosFont")

    @JvmStatic
    fun getGbsettingsWidgetsImmersivecardAuthorfont(widgetId: String?): GBSettingsFont = font(widgetId, "immersiveCard", "authorFont")

    @JvmStatic
    fun getGbsettingsWidgetsImmersivecardActioniconColor(widgetId: String?): Int =
        Settings.getColor(node(widgetId, "immersiveCard", "actionIcon"), "color", Color.WHITE)

    @JvmStatic
    fun getGbsettingsWidgetsImmersivecardActioniconSelectedcolor(widgetId: String?): Int =
        Settings.getColor(node(widgetId, "immersiveCard", "actionIcon"), "selectedColor", Color.WHITE)

    @JvmStatic
    fun getGbsettingsWidgetsImmersivecardEffectimage(widgetId: String?): GBSettingsEffectImage =
        GBSettingsEffectImage(node(widgetId, "immersiveCard", "effectImage"))

    @JvmStatic
    fun getGbsettingsWidgetsImmersivecardPlayiconColor(widgetId: String?): Int =
        Settings.getColor(node(widgetId, "immersiveCard", "playIcon"), "color", Color.WHITE)

    /**
     * The play and pause backgrounds sit three levels deep: immersiveCard → playIcon or pauseIcon
     * → background.
     */
    @JvmStatic
    fun getGbsettingsWidgetsImmersivecardPlayiconBackground(widgetId: String?): GBSettingsBackground =
        GBSettingsBackground(node(widgetId, "immersiveCard", "playIcon", "background"))

    @JvmStatic
    fun getGbsettingsWidgetsImmersivecardPauseiconColor(widgetId: String?): Int =
        Settings.getColor(node(widgetId, "immersiveCard", "pauseIcon"), "color", Color.WHITE)

    @JvmStatic
    fun getGbsettingsWidgetsImmersivecardPauseiconBackground(widgetId: String?): GBSettingsBackground =
        GBSettingsBackground(node(widgetId, "immersiveCard", "pauseIcon", "background"))

    // endregion

    // region Date bullet of the events

    @JvmStatic
    fun getGbsettingsWidgetsDatebulletBackground(widgetId: String?): GBSettingsBackground =
        GBSettingsBackground(node(widgetId, "dateBullet", "background"))

    /**
     * The date bullet fonts and icon colour live in the `dateBullet` object. Its shape has no
     * fallback to the root `shape`, unlike getGbsettingsWidgetsShape.
     */
    @JvmStatic
    fun getGbsettingsWidgetsDatebulletMainfont(widgetId: String?): GBSettingsFont = font(widgetId, "dateBullet", "mainFont")

    @JvmStatic
    fun getGbsettingsWidgetsDatebulletSecondaryfont(widgetId: String?): GBSettingsFont = font(widgetId, "dateBullet", "secondaryFont")

    @JvmStatic
    fun getGbsettingsWidgetsDatebulletIconcolor(widgetId: String?): Int =
        Settings.getColor(node(widgetId, "dateBullet"), "iconColor", Color.WHITE)

    @JvmStatic
    fun getGbsettingsWidgetsDatebulletShape(widgetId: String?): GBSettingsShape = GBSettingsShape(node(widgetId, "dateBullet", "shape"))

    /**
     * The display type is read from `dateBullet.display`, not from the widget node itself.
     */
    @JvmStatic
    fun getGbsettingsWidgetsBulletdisplay(widgetId: String?): SettingsConstants.BulletDisplayType =
        SettingsConstants.BulletDisplayType.getType(Settings.getString(node(widgetId, "dateBullet"), "display", ""))

    // endregion

    // region Navigation

    /**
     * @return the navigation elements of a navigation widget
     */
    @JvmStatic
    fun getGbsettingsWidgetsElements(widgetId: String?): List<GBLinkNavigationElement> =
        node(widgetId, "elements")?.map { GBLinkNavigationElement(it) } ?: emptyList()

    // endregion

    // region About

    @JvmStatic
    fun getGbsettingsWidgetsMaintitle(widgetId: String?): String = Settings.getString(widget(widgetId), "mainTitle", "")

    @JvmStatic
    fun getGbsettingsWidgetsText(widgetId: String?): String = Settings.getString(widget(widgetId), "text", "")

    /**
     * `buttonEnabled` and `buttonTitle` are read straight from the widget node. The button's look
     * comes from the `button` object, and its target from `buttonLink.link`, two levels down.
     */
    @JvmStatic
    fun getGbsettingsWidgetsButtonenabled(widgetId: String?): Boolean = Settings.getBool(widget(widgetId), "buttonEnabled", false)

    @JvmStatic
    fun getGbsettingsWidgetsButton(widgetId: String?): GBSettingsButton = GBSettingsButton(node(widgetId, "button"))

    @JvmStatic
    fun getGbsettingsWidgetsButtontitle(widgetId: String?): String = Settings.getString(widget(widgetId), "buttonTitle", "")

    @JvmStatic
    fun getGbsettingsWidgetsButtonlinkLink(widgetId: String?): GBLinkNavigation = GBLinkNavigation(node(widgetId, "buttonLink", "link"))

    // endregion
}
