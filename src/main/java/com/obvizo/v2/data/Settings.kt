/*
 * Loads settings.json from the app's assets into one Jackson tree on first access and answers each
 * query by walking that tree again; only the tree is cached. Getters pick a node, either the root,
 * a section found by id, or a nested object reached through path. They pass it with a key and a
 * default to getString, getBool, getInt, getFloat, getColor or getDimension, or wrap it in a
 * settings model. A missing object on the way gives a null node, so a typed reader returns its
 * default while a model constructor receives null. Each section getter rescans the sections
 * container.
 */
package com.obvizo.v2.data

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsHapticFeedback
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.data.models.settings.GBSettingsImmersiveFeedback
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.roots.BrowsingSettings

/**
 * Reads the settings of the application (assets/settings.json): the global values, the sections (each one
 * with its id, title, type, template, service and its own values), the walkthrough and the browsing.
 *
 * The file is read once, on first use.
 */
object Settings {

    /**
     * Opened relative to the assets folder, so the file must sit at its root.
     */
    private const val SETTINGS_FILE = "settings.json"

    /**
     * Built by the default synchronized lazy, so concurrent first callers parse the file once; if
     * opening or parsing throws, the exception reaches the caller and the next access tries again,
     * because a failed initializer is not kept.
     */
    private val mRootNode: JsonNode by lazy {
        // use closes the asset stream once readTree has consumed it, whether parsing succeeds or
        // throws.
        GBApplication.getAppContext().assets.open(SETTINGS_FILE).use { ObjectMapper().readTree(it) }
    }

    /**
     * Root object of the settings
     */
    @JvmStatic
    fun getRootNode(): JsonNode = mRootNode

    // region JSON helpers

    /**
     * @return the object (or array) stored under [key] in [node], null when there is none
     */
    @JvmStatic
    fun getObject(node: JsonNode?, key: String): JsonNode? {
        // get returns null for an absent key and for any node that is not an object, and takeIf
        // drops scalars, so a key holding 5 or "x" gives null just like a missing one; path relies
        // on this to stop at the first step that is not a container.
        return node?.get(key)?.takeIf { it.isContainerNode }
    }

    /**
     * Returns the node under key unless it is absent or JSON null, so an explicit null in the file
     * also makes every typed reader fall back to its default.
     */
    private fun getValue(node: JsonNode?, key: String): JsonNode? {
        return node?.get(key)?.takeUnless { it.isNull }
    }

    /**
     * Renamed on the JVM because it has the same erased signature as the nullable overload below;
     * Kotlin callers passing a non-null default reach this form and get a non-null String.
     */
    @JvmStatic
    @JvmName("getStringValue")
    fun getString(node: JsonNode?, key: String, defaultValue: String): String {
        // asText turns any scalar into text, so a number 12 reads as "12" and true as "true".
        return getValue(node, key)?.asText() ?: defaultValue
    }

    /**
     * Same as the non-null form, for a null default (the form Java callers get)
     */
    @JvmStatic
    fun getString(node: JsonNode?, key: String, defaultValue: String?): String? {
        // With a null default an absent key gives null, which getters such as
        // getGbsettingsWebviewbaseurl and getGbsettingsSectionsCustomcss pass on unchanged.
        return getValue(node, key)?.asText() ?: defaultValue
    }

    @JvmStatic
    fun getBool(node: JsonNode?, key: String, defaultValue: Boolean): Boolean {
        // asBoolean takes a JSON boolean as is, a number as true unless it is 0, and the texts
        // "true" and "false"; any other text falls back to defaultValue.
        return getValue(node, key)?.asBoolean(defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun getInt(node: JsonNode?, key: String, defaultValue: Int): Int {
        // A decimal is truncated, so 12.9 gives 12, and a text such as "7" is parsed; text that is
        // not a number gives defaultValue.
        return getValue(node, key)?.asInt(defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun getFloat(node: JsonNode?, key: String, defaultValue: Float): Float {
        // Read as a double, then narrowed, so "0.5" and 0.5 both give 0.5f.
        return getValue(node, key)?.asDouble(defaultValue.toDouble())?.toFloat() ?: defaultValue
    }

    /**
     * Reads a colour written "#RRGGBB" or "#AARRGGBB" ("transparent" is accepted too)
     */
    @JvmStatic
    fun getColor(node: JsonNode?, key: String, defaultValue: Int): Int {
        val value = getValue(node, key) ?: return defaultValue
        // A number is taken as an already packed ARGB int, so -16777216 gives opaque black without
        // any parsing.
        if (value.isNumber) {
            return value.asInt()
        }
        // Trimmed first, so " #FF0000 " parses like "#FF0000".
        val text = value.asText().trim()
        // Case is ignored, so "Transparent" and "TRANSPARENT" also give Color.TRANSPARENT.
        if (text.equals("transparent", true)) {
            return Color.TRANSPARENT
        }
        return try {
            // parseColor also accepts the colour names it knows, such as "red".
            Color.parseColor(text)
        } catch (e: IllegalArgumentException) {
            // Thrown for an unknown name or a malformed hex such as "#12345"; the bad value then
            // falls back instead of propagating.
            defaultValue
        } catch (e: IndexOutOfBoundsException) {
            // parseColor reads the first character, so a text left empty after trimming, or an
            // object or array whose asText is empty, ends here.
            defaultValue
        }
    }

    /**
     * Reads a dimension written in dp, converted to pixels with the display density when [convertDpToPx]
     */
    @JvmStatic
    fun getDimension(node: JsonNode?, key: String, defaultValue: Int, convertDpToPx: Boolean): Int {
        // A text number such as "12" is parsed as well; absent, null or unparsable values use
        // defaultValue, itself taken as dp.
        val dp = getValue(node, key)?.asDouble(defaultValue.toDouble()) ?: defaultValue.toDouble()
        return if (convertDpToPx) {
            // Example: 10.5 dp at density 1.5 is 15.75, rounded to 16 px; Math.round gives a Long,
            // narrowed to Int.
            Math.round(dp * GBApplication.getAppContext().resources.displayMetrics.density).toInt()
        } else {
            // Rounded even without conversion, so 10.5 gives 11 and 10.4 gives 10.
            Math.round(dp).toInt()
        }
    }

    @JvmStatic
    fun getStringArray(node: JsonNode?, key: String): Array<String> {
        // Same list as getArrayStringValuesFromJson, copied into a new array for callers that need
        // Array<String>.
        return getArrayStringValuesFromJson(node, key).toTypedArray()
    }

    /**
     * @return the texts of the array stored under [key] in [node] (empty when there is none)
     */
    @JvmStatic
    fun getArrayStringValuesFromJson(node: JsonNode?, key: String): List<String> {
        // Scalars are kept as text and nested objects or arrays dropped, so [1, "a", {}] gives
        // ["1", "a"]; when the key holds an object instead of an array, its field values are read
        // the same way.
        return getObject(node, key)?.filter { it.isValueNode }?.map { it.asText() } ?: emptyList()
    }

    @JvmStatic
    fun getSettingsImage(node: JsonNode?, key: String): GBSettingsImage? {
        // Unlike the other model getters, it returns null rather than building a model around a
        // null node when the key is absent or not an object.
        return getObject(node, key)?.let { GBSettingsImage(it) }
    }

    /**
     * Follows keys one object at a time; a missing or scalar step makes current null and every
     * later getObject keeps it null, so path(n, "a", "b") is null unless both n.a and n.a.b are
     * objects. With no keys it returns node unchanged.
     */
    private fun path(node: JsonNode?, vararg keys: String): JsonNode? {
        var current = node
        for (key in keys) {
            current = getObject(current, key)
        }
        return current
    }

    // endregion

    // region Global values

    @JvmStatic
    fun getBaseUrl(): String = getString(getRootNode(), "baseUrl", "")

    /**
     * Port on which the content server listens (the one of [getBaseUrl])
     */
    @JvmStatic
    fun getGbsettingsContentServerPort(): Int = getInt(getRootNode(), "contentServerPort", 0)

    /**
     * Returns null rather than text when the key is absent.
     */
    @JvmStatic
    fun getGbsettingsWebviewbaseurl(): String? = getString(getRootNode(), "webviewBaseUrl", null)

    /**
     * Sections without their own isRtl inherit this value through getGbsettingsSectionsIsrtl.
     */
    @JvmStatic
    fun getGbsettingsIsrtl(): Boolean = getBool(getRootNode(), "isRtl", false)

    /**
     * The JVM getter is renamed because its default name, getGbsettingsIsrtl, is already taken by
     * the function above.
     */
    @get:JvmName("gbsettingsIsrtl")
    val gbsettingsIsrtl: Boolean
        get() = getGbsettingsIsrtl()

    /**
     * Recomputed on every read: the JSON text is compared with each entry's jsonKey in declaration
     * order and the first match wins; a text matching none falls back to
     * BROWSING_MODE_FLOATINGTABBAR.
     */
    @get:JvmStatic
    val gbsettingsRootType: BrowsingSettings.GBBrowsingModeType
        get() {
            val value = getString(getRootNode(), "rootType", null)
            return BrowsingSettings.GBBrowsingModeType.values().firstOrNull { it.jsonKey == value }
                ?: BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR
        }

    /**
     * Exposed to Java as a static getter and re-read from the tree on each access.
     */
    @get:JvmStatic
    val gbsettingsBanneradsnavigationbarcolor: Int
        get() = getColor(getRootNode(), "bannerAdsNavigationBarColor", Color.BLACK)

    @JvmStatic
    fun getGbsettingsBackgroundcolor(): Int = getColor(getRootNode(), "backgroundColor", Color.WHITE)

    /**
     * Reads from the root's "restrictedContent" object; when that object is missing, the null node
     * leads straight to white.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentObstrusiveBackgroundColor(): Int =
        getColor(getObject(getRootNode(), "restrictedContent"), "obstrusiveBackgroundColor", Color.WHITE)

    /**
     * A module is present when a section of its type is declared
     */
    @JvmStatic
    fun isModulePresent(moduleType: SettingsConstants.ModuleType): Boolean {
        // Stops at the first section whose type maps to moduleType; otherwise every section is
        // read, so the cost grows with the number of sections.
        return getSections().any { SettingsConstants.ModuleType.getType(getString(it, "type", "")) == moduleType }
    }

    // endregion

    // region Immersive feedbacks

    private fun immersiveFeedbacksNode() = getObject(getRootNode(), "immersiveFeedbacks")

    /**
     * False unless the "immersiveFeedbacks" object sets it.
     */
    @JvmStatic
    fun getGbsettingsImmersivefeedbacksHapticenabled(): Boolean =
        getBool(immersiveFeedbacksNode(), "hapticEnabled", false)

    /**
     * The entry under hapticKey must itself be an object; a missing or scalar entry hands
     * GBSettingsHapticFeedback a null node.
     */
    @JvmStatic
    fun getGbsettingsImmersivefeedbacksHapticfeedbacks(hapticKey: String): GBSettingsHapticFeedback =
        GBSettingsHapticFeedback(path(immersiveFeedbacksNode(), "hapticFeedbacks", hapticKey))

    /**
     * Same lookup under "targets": feedbackKey selects one object, and an absent one gives the
     * model a null node.
     */
    @JvmStatic
    fun getGbsettingsImmersivefeedbacksTargets(feedbackKey: String): GBSettingsImmersiveFeedback =
        GBSettingsImmersiveFeedback(path(immersiveFeedbacksNode(), "targets", feedbackKey))

    // endregion

    // region Subscriptions

    private fun subscriptionContentNode(preset: String) =
        path(getRootNode(), "subscriptions", preset, "subscriptionContent")

    /**
     * Reads the singular "subscription" object at the root, not one of the "subscriptions" presets
     * used below; a missing key means enabled.
     */
    @JvmStatic
    fun getGbsettingsSubscriptionShadowEnabled(): Boolean =
        getBool(getObject(getRootNode(), "subscription"), "shadowEnabled", true)

    /**
     * A preset without "subscriptionContent", or an unknown preset name, makes all three texts
     * below empty.
     */
    @JvmStatic
    fun getGbsettingsSubscriptionsSubscriptionContentTitle(preset: String): String =
        getString(subscriptionContentNode(preset), "title", "")

    /**
     * Same node as the title, resolved again from the root on each call.
     */
    @JvmStatic
    fun getGbsettingsSubscriptionsSubscriptionContentDescription(preset: String): String =
        getString(subscriptionContentNode(preset), "description", "")

    @JvmStatic
    fun getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(preset: String): String =
        getString(subscriptionContentNode(preset), "actionButtonTitle", "")

    // endregion

    // region Walkthrough

    @JvmStatic
    fun getGbsettingsWalkthroughNode(): JsonNode? = getObject(getRootNode(), "walkthrough")

    /**
     * Ids of the walkthrough steps, in the order in which they are shown
     */
    @JvmStatic
    fun getGbsettingsWalkthroughStepsorder(): List<String> =
        getArrayStringValuesFromJson(getGbsettingsWalkthroughNode(), "stepsOrder")

    /**
     * The walkthrough object is fetched anew by every getter here; each wraps a child object, or
     * null when that child is absent.
     */
    @JvmStatic
    fun getGbsettingsWalkthroughBackground(): GBSettingsBackground =
        GBSettingsBackground(getObject(getGbsettingsWalkthroughNode(), "background"))

    /**
     * WalkthroughContentAlign.getType receives the raw text, or the empty default when
     * contentAlign is absent.
     */
    @JvmStatic
    fun getGbsettingsWalkthroughContentalign(): SettingsConstants.WalkthroughContentAlign =
        SettingsConstants.WalkthroughContentAlign.getType(getString(getGbsettingsWalkthroughNode(), "contentAlign", ""))

    /**
     * Wraps the titleFont object itself; its nested colorGradient is reached separately by the
     * next getter.
     */
    @JvmStatic
    fun getGbsettingsWalkthroughTitlefont(): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsWalkthroughNode(), "titleFont"))

    /**
     * Two levels down: null unless walkthrough.titleFont.colorGradient exists as an object.
     */
    @JvmStatic
    fun getGbsettingsWalkthroughTitlefontColordient(): GBSettingsGradient =
        GBSettingsGradient(path(getGbsettingsWalkthroughNode(), "titleFont", "colorGradient"))

    @JvmStatic
    fun getGbsettingsWalkthroughSteptitlefont(): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsWalkthroughNode(), "stepTitleFont"))

    /**
     * Like the title gradient, one level under stepTitleFont.
     */
    @JvmStatic
    fun getGbsettingsWalkthroughSteptitlefontColorgradient(): GBSettingsGradient =
        GBSettingsGradient(path(getGbsettingsWalkthroughNode(), "stepTitleFont", "colorGradient"))

    @JvmStatic
    fun getGbsettingsWalkthroughStepdescriptionfont(): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsWalkthroughNode(), "stepDescriptionFont"))

    /**
     * Skip and next buttons are separate objects, each wrapped in its own model.
     */
    @JvmStatic
    fun getGbsettingsWalkthroughSkipbutton(): GBSettingsButton =
        GBSettingsButton(getObject(getGbsettingsWalkthroughNode(), "skipButton"))

    @JvmStatic
    fun getGbsettingsWalkthroughNextbutton(): GBSettingsButton =
        GBSettingsButton(getObject(getGbsettingsWalkthroughNode(), "nextButton"))

    @JvmStatic
    fun getGbsettingsWalkthroughEffectimage(): GBSettingsEffectImage =
        GBSettingsEffectImage(getObject(getGbsettingsWalkthroughNode(), "effectImage"))

    /**
     * path with one key works like getObject; a missing pager object gives white.
     */
    @JvmStatic
    fun getGbsettingsWalkthroughPagerOncolor(): Int =
        getColor(path(getGbsettingsWalkthroughNode(), "pager"), "onColor", Color.WHITE)

    // endregion

    // region Sections

    private fun getSections(): List<JsonNode> = getObject(getRootNode(), "sections")?.toList() ?: emptyList()

    /**
     * @return the node of the section with the id [sectionId], null when there is none
     */
    @JvmStatic
    fun getGbsettingsSections(sectionId: String?): JsonNode? =
        getSections().firstOrNull { it.get("id")?.asText() == sectionId }

    /**
     * The section's "detail" object, read by every Detail getter; an unknown sectionId and a
     * section without detail both give null.
     */
    private fun detailNode(sectionId: String?) = getObject(getGbsettingsSections(sectionId), "detail")

    /**
     * Every section getter from here calls getGbsettingsSections, which rescans the sections list
     * and keeps the first whose id text equals sectionId: a numeric id 12 matches "12", later
     * duplicates are ignored, and a null sectionId matches the first section without an id.
     */
    @JvmStatic
    fun getGbsettingsSectionsTitle(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "title", "")

    /**
     * Each enum's getType here receives the raw text, or the empty default when the key is absent.
     */
    @JvmStatic
    fun getGbsettingsSectionsType(sectionId: String?): SettingsConstants.ModuleType =
        SettingsConstants.ModuleType.getType(getString(getGbsettingsSections(sectionId), "type", ""))

    @JvmStatic
    fun getGbsettingsSectionsTemplate(sectionId: String?): SettingsConstants.TemplateType =
        SettingsConstants.TemplateType.getType(getString(getGbsettingsSections(sectionId), "template", ""))

    @JvmStatic
    fun getGbsettingsSectionsService(sectionId: String?): SettingsConstants.Service =
        SettingsConstants.Service.getType(getString(getGbsettingsSections(sectionId), "service", ""))

    /**
     * The section's own direction, else the global one
     */
    @JvmStatic
    fun getGbsettingsSectionsIsrtl(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "isRtl", getGbsettingsIsrtl())

    /**
     * A missing key leaves ads enabled for the section.
     */
    @JvmStatic
    fun getGbsettingsSectionsAdsDisabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "adsDisabled", false)

    // Look

    /**
     * The section's shape, else the global one
     */
    @JvmStatic
    fun getGbsettingsSectionsShape(sectionId: String?): GBSettingsShape =
        GBSettingsShape(getObject(getGbsettingsSections(sectionId), "shape") ?: getObject(getRootNode(), "shape"))

    /**
     * The section's shadow, else the global one
     */
    @JvmStatic
    fun getGbsettingsSectionsShadowWithFallback(sectionId: String?): GBSettingsShadow =
        GBSettingsShadow(getObject(getGbsettingsSections(sectionId), "shadow") ?: getObject(getRootNode(), "shadow"))

    /**
     * The shadow of the section's detail, else the section's one, else the global one
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailShadowWithFallback(sectionId: String?): GBSettingsShadow =
        getObject(detailNode(sectionId), "shadow")?.let { GBSettingsShadow(it) }
            ?: getGbsettingsSectionsShadowWithFallback(sectionId)

    /**
     * Margins are stored in dp and default to 0; with convertDpToPx, a marginLeft of 8 on a
     * density 2 screen gives 16.
     */
    @JvmStatic
    fun getGbsettingsSectionsMarginLeft(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(getGbsettingsSections(sectionId), "marginLeft", 0, convertDpToPx)

    @JvmStatic
    fun getGbsettingsSectionsMarginTop(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(getGbsettingsSections(sectionId), "marginTop", 0, convertDpToPx)

    @JvmStatic
    fun getGbsettingsSectionsMarginRight(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(getGbsettingsSections(sectionId), "marginRight", 0, convertDpToPx)

    @JvmStatic
    fun getGbsettingsSectionsMarginBottom(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(getGbsettingsSections(sectionId), "marginBottom", 0, convertDpToPx)

    /**
     * Transparent by default, unlike the root backgroundColor, which falls back to white.
     */
    @JvmStatic
    fun getGbsettingsSectionsBackgroundcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "backgroundColor", Color.TRANSPARENT)

    /**
     * The model gets a null node when the section has no gradient object.
     */
    @JvmStatic
    fun getGbsettingsSectionsBackgroundcolorgradient(sectionId: String?): GBSettingsGradient =
        GBSettingsGradient(getObject(getGbsettingsSections(sectionId), "backgroundColorGradient"))

    /**
     * A backgroundImage that is a plain string rather than an object gives empty text, as path
     * only walks objects.
     */
    @JvmStatic
    fun getGbsettingsSectionsBackgroundimageImageurl(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "backgroundImage"), "imageUrl", "")

    @JvmStatic
    fun getGbsettingsSectionsOverlaycolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "overlayColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsListbackgroundcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "listBackgroundColor", Color.TRANSPARENT)

    /**
     * Opacity defaults to 1 and is returned as written, without clamping to the range 0 to 1.
     */
    @JvmStatic
    fun getGbsettingsSectionsListbackgroundopacity(sectionId: String?): Float =
        getFloat(getGbsettingsSections(sectionId), "listBackgroundOpacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionsBorderColor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "borderColor", Color.TRANSPARENT)

    /**
     * Defaults to 1 dp, so at density 3 an unset border gives 3 px when converted.
     */
    @JvmStatic
    fun getGbsettingsSectionsBorderSize(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(getGbsettingsSections(sectionId), "borderSize", 1, convertDpToPx)

    /**
     * Stored under separatorColor; the capitalised twin below only delegates here.
     */
    @JvmStatic
    fun getGbsettingsSectionsSeparatorcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "separatorColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsSeparatorColor(sectionId: String?): Int = getGbsettingsSectionsSeparatorcolor(sectionId)

    /**
     * Returned as raw text, with "solid" when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsSeparatortype(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "separatorType", "solid")

    @JvmStatic
    fun getGbsettingsSectionsLinkcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "linkColor", Color.TRANSPARENT)

    /**
     * Null, not empty, when the section has no customCss.
     */
    @JvmStatic
    fun getGbsettingsSectionsCustomcss(sectionId: String?): String? =
        getString(getGbsettingsSections(sectionId), "customCss", null)

    @JvmStatic
    fun getGbsettingsSectionDisableGlobalMargins(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "disableGlobalMargins", false)

    @JvmStatic
    fun getGbsettingsSectionsTitlehorizontalalign(sectionId: String?, isRtl: Boolean): SettingsConstants.HorizontalAlign {
        // The null default tells an absent key apart from a present one; a JSON null counts as
        // absent.
        val value = getString(getGbsettingsSections(sectionId), "titleHorizontalAlign", null)
        return if (value != null) {
            // Any present text goes to getType, even one it may not recognise; isRtl is then
            // ignored.
            SettingsConstants.HorizontalAlign.getType(value)
        } else if (isRtl) {
            // Without a setting, titles follow the direction the caller passes: right when isRtl
            // is true, left otherwise.
            SettingsConstants.HorizontalAlign.RIGHT
        } else {
            SettingsConstants.HorizontalAlign.LEFT
        }
    }

    // Fonts

    private fun sectionFont(sectionId: String?, key: String) = GBSettingsFont(getObject(getGbsettingsSections(sectionId), key))

    /**
     * Each font getter wraps the named object of the section, or null when the section lacks it;
     * fonts do not fall back to root values as shape and shadow do.
     */
    @JvmStatic
    fun getGbsettingsSectionsTitlefont(sectionId: String?): GBSettingsFont = sectionFont(sectionId, "titleFont")

    @JvmStatic
    fun getGbsettingsSectionsSubtitlefont(sectionId: String?): GBSettingsFont = sectionFont(sectionId, "subtitleFont")

    @JvmStatic
    fun getGbsettingsSectionsTextfont(sectionId: String?): GBSettingsFont = sectionFont(sectionId, "textFont")

    @JvmStatic
    fun getGbsettingsSectionsInfosfont(sectionId: String?): GBSettingsFont = sectionFont(sectionId, "infosFont")

    @JvmStatic
    fun getGbsettingsSectionsAuthorfont(sectionId: String?): GBSettingsFont = sectionFont(sectionId, "authorFont")

    @JvmStatic
    fun getGbsettingsSectionsDatefont(sectionId: String?): GBSettingsFont = sectionFont(sectionId, "dateFont")

    @JvmStatic
    fun getGbsettingsSectionsTimerFont(sectionId: String?): GBSettingsFont = sectionFont(sectionId, "timerFont")

    // List cells

    @JvmStatic
    fun getGbsettingsSectionsShowToolbar(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "showToolbar", true)

    /**
     * Author, address and thumb show by default, while the date stays hidden unless showDate is
     * true.
     */
    @JvmStatic
    fun getGbsettingsSectionsShowauthor(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "showAuthor", true)

    @JvmStatic
    fun getGbsettingsSectionsShowaddress(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "showAddress", true)

    @JvmStatic
    fun getGbsettingsSectionsShowdate(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "showDate", false)

    @JvmStatic
    fun getGbsettingsSectionsAuthoravatarenabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "authorAvatarEnabled", true)

    /**
     * Transparent when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsCellBackgroundColor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "cellBackgroundColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsShowthumb(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "showThumb", true)

    /**
     * ThumbPosition and ThumbFormat both map an absent key through getType with the empty default.
     */
    @JvmStatic
    fun getGbsettingsSectionsThumbPosition(sectionId: String?): SettingsConstants.ThumbPosition =
        SettingsConstants.ThumbPosition.getType(getString(getGbsettingsSections(sectionId), "thumbPosition", ""))

    @JvmStatic
    fun getGbsettingsSectionsThumbBackground(sectionId: String?): GBSettingsBackground =
        GBSettingsBackground(getObject(getGbsettingsSections(sectionId), "thumbBackground"))

    @JvmStatic
    fun getGbsettingsSectionsThumbFormat(sectionId: String?): SettingsConstants.ThumbFormat =
        SettingsConstants.ThumbFormat.getType(getString(getGbsettingsSections(sectionId), "thumbFormat", ""))

    /**
     * Each info row pairs an enabled flag, true by default, with a template text, empty by
     * default.
     */
    @JvmStatic
    fun getGbsettingsSectionsInfosEnabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "infosEnabled", true)

    @JvmStatic
    fun getGbsettingsSectionsInfosTemplate(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "infosTemplate", "")

    @JvmStatic
    fun getGbsettingsSectionsInfostopEnabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "infosTopEnabled", true)

    @JvmStatic
    fun getGbsettingsSectionsInfostopTemplate(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "infosTopTemplate", "")

    @JvmStatic
    fun getGbsettingsSectionsInfosBottomenabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "infosBottomEnabled", true)

    @JvmStatic
    fun getGbsettingsSectionsInfosBottomtemplate(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "infosBottomTemplate", "")

    @JvmStatic
    fun getGbsettingsSectionsInfosBottom2enabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "infosBottom2Enabled", true)

    @JvmStatic
    @JvmOverloads
    fun getGbsettingsSectionsInfosBottom2template(sectionId: String?, defaultValue: String = ""): String =
        getString(getGbsettingsSections(sectionId), "infosBottom2Template", defaultValue)

    /**
     * Gray for normal and black for selected when unset; the toolbar icon colours below use the
     * same pair.
     */
    @JvmStatic
    fun getGbsettingsSectionsActionIconColor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "actionIconColor", Color.GRAY)

    @JvmStatic
    fun getGbsettingsSectionsActionIconSelectedColor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "actionIconSelectedColor", Color.BLACK)

    /**
     * Reads from the section's "toolbar" object, not from the section itself.
     */
    @JvmStatic
    fun getGbsettingsSectionToolbarBackgroundcolor(sectionId: String?): Int =
        getColor(getObject(getGbsettingsSections(sectionId), "toolbar"), "backgroundColor", Color.TRANSPARENT)

    /**
     * Two levels down, under toolbar.icons; if either object is missing, the result is gray.
     */
    @JvmStatic
    fun getGbsettingsSectionToolbarIconsNormalcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "toolbar", "icons"), "normalColor", Color.GRAY)

    @JvmStatic
    fun getGbsettingsSectionToolbarIconsSelectedcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "toolbar", "icons"), "selectedColor", Color.BLACK)

    /**
     * 5 when unset; the value is returned as written, without bounds.
     */
    @JvmStatic
    fun getGbsettingsSectionsSlideshowLimit(sectionId: String?): Int =
        getInt(getGbsettingsSections(sectionId), "slideshowLimit", 5)

    // Sounds

    @JvmStatic
    fun getGbsettingsSectionsPlayIconColor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "playIconColor", Color.TRANSPARENT)

    /**
     * Play and pause colours default to transparent, each with its own background colour.
     */
    @JvmStatic
    fun getGbsettingsSectionsPlayIconBackgroundColor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "playIconBackgroundColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsPauseIconColor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "pauseIconColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsPauseIconBackgroundColor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "pauseIconBackgroundColor", Color.TRANSPARENT)

    // Events

    @JvmStatic
    fun getGbsettingsSectionsBulletDisplay(sectionId: String?): SettingsConstants.BulletDisplayType =
        SettingsConstants.BulletDisplayType.getType(getString(getGbsettingsSections(sectionId), "bulletDisplay", ""))

    @JvmStatic
    fun getGbsettingsSectionsRepeatevents(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "repeatEvents", false)

    /**
     * Date background and border each wrap their own object, null when absent.
     */
    @JvmStatic
    fun getGbsettingsSectionsDatebackground(sectionId: String?): GBSettingsBackground =
        GBSettingsBackground(getObject(getGbsettingsSections(sectionId), "dateBackground"))

    @JvmStatic
    fun getGbsettingsSectionsDateborder(sectionId: String?): GBSettingsBorder =
        GBSettingsBorder(getObject(getGbsettingsSections(sectionId), "dateBorder"))

    @JvmStatic
    fun getGbsettingsSectionsBuyButton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(getGbsettingsSections(sectionId), "buyButton"))

    /**
     * The button's look (buyButton) and whether it shows (buyButtonEnabled) are separate keys; the
     * button is off by default.
     */
    @JvmStatic
    fun getGbsettingsSectionsBuyButtonEnabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "buyButtonEnabled", false)

    /**
     * No default of its own: the caller chooses what an unset mapEnabled means.
     */
    @JvmStatic
    fun getGbsettingsSectionsMapenabled(sectionId: String?, defaultValue: Boolean): Boolean =
        getBool(getGbsettingsSections(sectionId), "mapEnabled", defaultValue)

    // Maps

    @JvmStatic
    fun getGbsettingsSectionGeojsonurl(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "geojsonUrl", "")

    @JvmStatic
    fun getGbsettingsSectionDistancedisabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "distanceDisabled", false)

    /**
     * defaultPinIcon must be an object holding imageUrl; a bare string there gives empty text.
     */
    @JvmStatic
    fun getGbsettingsSectionsDefaultpiniconImageurl(sectionId: String?): String =
        getString(getObject(getGbsettingsSections(sectionId), "defaultPinIcon"), "imageUrl", "")

    @JvmStatic
    fun getGbsettingsSectionsDefaultpiniconcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "defaultPinIconColor", Color.RED)

    @JvmStatic
    fun getGbsettingsSectionsSendMail(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "sendMail", "")

    /**
     * Shared node for the map slider cell getters: section.mapSlider.cell, null if either object
     * is missing.
     */
    private fun mapSliderCellNode(sectionId: String?) = path(getGbsettingsSections(sectionId), "mapSlider", "cell")

    /**
     * White when unset, unlike most section colours, which default to transparent.
     */
    @JvmStatic
    fun getGbsettingsSectionsMapSliderCellBackgroundColor(sectionId: String?): Int =
        getColor(mapSliderCellNode(sectionId), "backgroundColor", Color.WHITE)

    @JvmStatic
    fun getGbsettingsSectionsMapSliderCellTitleFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(mapSliderCellNode(sectionId), "titleFont"))

    @JvmStatic
    fun getGbsettingsSectionsMapSliderCellSubtitleFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(mapSliderCellNode(sectionId), "subtitleFont"))

    @JvmStatic
    fun getGbsettingsSectionsMapSliderCellShape(sectionId: String?): GBSettingsShape =
        GBSettingsShape(getObject(mapSliderCellNode(sectionId), "shape"))

    /**
     * Slider cell shape and shadow read only this node and do not fall back to the section or
     * root, unlike getGbsettingsSectionsShape.
     */
    @JvmStatic
    fun getGbsettingsSectionsMapSliderCellShadow(sectionId: String?): GBSettingsShadow =
        GBSettingsShadow(getObject(mapSliderCellNode(sectionId), "shadow"))

    // Comments

    @JvmStatic
    fun getGbsettingsSectionsDisqusenabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "disqusEnabled", false)

    /**
     * Empty when unset, whatever disqusEnabled says.
     */
    @JvmStatic
    fun getGbsettingsSectionsDisqusshortname(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "disqusShortname", "")

    // Web views

    @JvmStatic
    fun getGbsettingsSectionRewritedurl(sectionId: String?): String = getGbsettingsSectionsRewriteUrl(sectionId)

    /**
     * getGbsettingsSectionRewritedurl above is an alias for this getter; both read rewriteUrl.
     */
    @JvmStatic
    fun getGbsettingsSectionsRewriteUrl(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "rewriteUrl", "")

    @JvmStatic
    fun getGbsettingsSectionsDisablecustombrowser(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "disableCustomBrowser", false)

    @JvmStatic
    fun getGBSettingsSectionsDisablebackgroundjavascript(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "disableBackgroundJavascript", false)

    @JvmStatic
    fun getGbsettingsSectionsWebviewzoomenabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "webviewZoomEnabled", false)

    /**
     * Section-level flag; the detail screen has its own clickPhotoDisabled under detail, read
     * separately.
     */
    @JvmStatic
    fun getGbsettingsSectionClickphotodisabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "clickPhotoDisabled", false)

    // Categories

    private fun categoriesNode(sectionId: String?, vararg keys: String) =
        path(getObject(getGbsettingsSections(sectionId), "categories"), *keys)

    /**
     * Reads the array targetsEnabled inside the section's sorting object; a missing object gives
     * an empty list.
     */
    @JvmStatic
    fun getGbsettingsSectionsSortingTargetsEnabled(sectionId: String?): List<String> =
        getArrayStringValuesFromJson(getObject(getGbsettingsSections(sectionId), "sorting"), "targetsEnabled")

    /**
     * size counts the entries of the subsections container, 0 when it is absent or not a
     * container.
     */
    @JvmStatic
    fun getGbsettingsSectionsSubsectionsCount(sectionId: String?): Int =
        getObject(getGbsettingsSections(sectionId), "subsections")?.size() ?: 0

    /**
     * get(index) returns null outside 0 until size, so an out-of-range index, negative included,
     * gives empty text instead of throwing.
     */
    @JvmStatic
    fun getGbsettingsSectionsSubsectionsTitle(sectionId: String?, index: Int): String =
        getString(getObject(getGbsettingsSections(sectionId), "subsections")?.get(index), "title", "")

    /**
     * categoriesNode with no extra keys returns the categories object itself.
     */
    @JvmStatic
    fun getGbsettingsSectionsCategoriesTemplate(sectionId: String?): SettingsConstants.CategoryTemplate =
        SettingsConstants.CategoryTemplate.getType(getString(categoriesNode(sectionId), "template", ""))

    /**
     * Each categories colour below reads backgroundColor from one child object, transparent when
     * that child is missing.
     */
    @JvmStatic
    fun getGbsettingsSectionsCategoriesDropdownBackgroundcolor(sectionId: String?): Int =
        getColor(categoriesNode(sectionId, "dropdown"), "backgroundColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(sectionId: String?): Int =
        getColor(categoriesNode(sectionId, "iconCircle"), "backgroundColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesLabelsBackgroundcolor(sectionId: String?): Int =
        getColor(categoriesNode(sectionId, "labels"), "backgroundColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesPagerBackgroundcolor(sectionId: String?): Int =
        getColor(categoriesNode(sectionId, "pager"), "backgroundColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesTagsBackgroundcolor(sectionId: String?): Int =
        getColor(categoriesNode(sectionId, "tags"), "backgroundColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesFiltersbandBackgroundColor(sectionId: String?): Int =
        getColor(categoriesNode(sectionId, "filtersBand"), "backgroundColor", Color.TRANSPARENT)

    /**
     * Shape and shadow come straight from filtersBand.shape and filtersBand.shadow, with no
     * fallback.
     */
    @JvmStatic
    fun getGbsettingsSectionsCategoriesFiltersbandShape(sectionId: String?): GBSettingsShape =
        GBSettingsShape(categoriesNode(sectionId, "filtersBand", "shape"))

    @JvmStatic
    fun getGbsettingsSectionsCategoriesFiltersbandShadow(sectionId: String?): GBSettingsShadow =
        GBSettingsShadow(categoriesNode(sectionId, "filtersBand", "shadow"))

    /**
     * Four levels: categories, filtersBand, cell, titleFont; a gap at any level gives the font
     * model a null node.
     */
    @JvmStatic
    fun getGbsettingsSectionsCategoriesFiltersbandCellTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(categoriesNode(sectionId, "filtersBand", "cell", "titleFont"))

    @JvmStatic
    fun getGbsettingsSectionsCategoriesFiltersbandCellBackgroundColor(sectionId: String?): Int =
        getColor(categoriesNode(sectionId, "filtersBand", "cell"), "backgroundColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesFiltersbandCellBordercolor(sectionId: String?): Int =
        getColor(categoriesNode(sectionId, "filtersBand", "cell"), "borderColor", Color.TRANSPARENT)

    /**
     * Selected background and border default to transparent, while the selected title colour below
     * defaults to black.
     */
    @JvmStatic
    fun getGbsettingsSectionsCategoriesFiltersbandCellSelectedbackgroundColor(sectionId: String?): Int =
        getColor(categoriesNode(sectionId, "filtersBand", "cell"), "selectedBackgroundColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesFiltersbandCellSelectedbordercolor(sectionId: String?): Int =
        getColor(categoriesNode(sectionId, "filtersBand", "cell"), "selectedBorderColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesFiltersbandCellSelectedtitlecolor(sectionId: String?): Int =
        getColor(categoriesNode(sectionId, "filtersBand", "cell"), "selectedTitleColor", Color.BLACK)

    // Details

    @JvmStatic
    fun getGbsettingsSectionDetailBackgroundcolor(sectionId: String?, defaultValue: Int): Int =
        getColor(detailNode(sectionId), "backgroundColor", defaultValue)

    /**
     * The detail getters read the section's detail object and fall back only to their own
     * defaults, not to the section's matching list value.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailListbackgroundcolor(sectionId: String?): Int =
        getColor(detailNode(sectionId), "listBackgroundColor", Color.TRANSPARENT)

    @JvmStatic
    fun getGbsettingsSectionDetailListbackgroundopacity(sectionId: String?): Float =
        getFloat(detailNode(sectionId), "listBackgroundOpacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionDetailBorderColor(sectionId: String?): Int =
        getColor(detailNode(sectionId), "borderColor", Color.TRANSPARENT)

    /**
     * 1 dp when unset, like the section border size.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailBorderSize(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(detailNode(sectionId), "borderSize", 1, convertDpToPx)

    @JvmStatic
    fun getGbsettingsSectionDetailLinkcolor(sectionId: String?): Int =
        getColor(detailNode(sectionId), "linkColor", Color.TRANSPARENT)

    /**
     * Null when unset, like the section's customCss.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailCustomcss(sectionId: String?): String? =
        getString(detailNode(sectionId), "customCss", null)

    /**
     * ContentTemplateType.getType receives the empty default when contentTemplate is absent.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailContenttemplate(sectionId: String?): SettingsConstants.ContentTemplateType =
        SettingsConstants.ContentTemplateType.getType(getString(detailNode(sectionId), "contentTemplate", ""))

    @JvmStatic
    fun getGbsettingsSectionDetailShownavbartitle(sectionId: String?): Boolean =
        getBool(detailNode(sectionId), "showNavbarTitle", false)

    @JvmStatic
    fun getGbsettingsSectionDetailClickphotodisabled(sectionId: String?): Boolean =
        getBool(detailNode(sectionId), "clickPhotoDisabled", false)

    @JvmStatic
    fun getGbsettingsSectionDetailDisablediaporama(sectionId: String?): Boolean =
        getBool(detailNode(sectionId), "disableDiaporama", false)

    /**
     * Both the thumbnail and the background thumbnail show unless the detail turns them off.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailShowThumb(sectionId: String?): Boolean =
        getBool(detailNode(sectionId), "showThumb", true)

    @JvmStatic
    fun getGbsettingsSectionDetailShowBackgroundThumb(sectionId: String?): Boolean =
        getBool(detailNode(sectionId), "showBackgroundThumb", true)

    @JvmStatic
    fun getGbsettingsSectionDetailTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(detailNode(sectionId), "titleFont"))

    @JvmStatic
    fun getGbsettingsSectionDetailSubtitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(detailNode(sectionId), "subtitleFont"))

    /**
     * Capitalised alias of getGbsettingsSectionDetailTitlefont; the subtitle alias below does the
     * same for the subtitle font.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailTitleFont(sectionId: String?): GBSettingsFont = getGbsettingsSectionDetailTitlefont(sectionId)

    @JvmStatic
    fun getGbsettingsSectionsDetailSubtitleFont(sectionId: String?): GBSettingsFont = getGbsettingsSectionDetailSubtitlefont(sectionId)

    @JvmStatic
    fun getGbsettingsSectionsDetailTextfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(detailNode(sectionId), "textFont"))

    /**
     * Author and avatar show by default on the detail, independently of the list flags showAuthor
     * and authorAvatarEnabled.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailShowauthor(sectionId: String?): Boolean =
        getBool(detailNode(sectionId), "showAuthor", true)

    @JvmStatic
    fun getGbsettingsSectionsDetailAuthorAvatarEnabled(sectionId: String?): Boolean =
        getBool(detailNode(sectionId), "authorAvatarEnabled", true)

    @JvmStatic
    fun getGbsettingsSectionsDetailInfosEnabled(sectionId: String?): Boolean =
        getBool(detailNode(sectionId), "infosEnabled", true)

    @JvmStatic
    fun getGbsettingsSectionsDetailInfosTemplate(sectionId: String?): String =
        getString(detailNode(sectionId), "infosTemplate", "")

    @JvmStatic
    fun getGbsettingsSectionsDetailTextselectionenabled(sectionId: String?): Boolean =
        getBool(detailNode(sectionId), "textSelectionEnabled", false)

    /**
     * The action, grenadineActionButton and seeRouteButton buttons are distinct objects under
     * detail, each wrapped on its own.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailActionbutton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(detailNode(sectionId), "actionButton"))

    @JvmStatic
    fun getGbsettingsSectionDetailGrenadineActionbutton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(detailNode(sectionId), "grenadineActionButton"))

    @JvmStatic
    fun getGbsettingsSectionDetailSeeroutebutton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(detailNode(sectionId), "seeRouteButton"))

    /**
     * Separate from the seeRouteButton look above; false keeps the route button.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailSeeRouteButtonDisabled(sectionId: String?): Boolean =
        getBool(detailNode(sectionId), "seeRouteButtonDisabled", false)

    @JvmStatic
    fun getGbsettingsSectionDetailBrowsewebsite(sectionId: String?): String =
        getString(detailNode(sectionId), "browseWebsite", "")

    /**
     * Entries of detail.toolbar.buttons in file order; an absent path gives an empty list, so
     * every toolbar getter then finds nothing.
     */
    private fun detailToolbarButtons(sectionId: String?): List<JsonNode> =
        path(detailNode(sectionId), "toolbar", "buttons")?.toList() ?: emptyList()

    /**
     * Indexes, in the detail toolbar's buttons, of the enabled ones
     */
    @JvmStatic
    fun getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId: String?): List<Int> =
        detailToolbarButtons(sectionId).withIndex().filter { getBool(it.value, "enabled", true) }.map { it.index }

    /**
     * getOrNull turns an out-of-range index into a null node, so the type becomes
     * ToolbarButtonType.getType of the empty default.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailToolbarButtonType(sectionId: String?, index: Int): SettingsConstants.ToolbarButtonType =
        SettingsConstants.ToolbarButtonType.getType(getString(detailToolbarButtons(sectionId).getOrNull(index), "type", ""))

    /**
     * Whether the detail toolbar's button with the id [buttonId] (e.g. "iconComments") is enabled
     */
    @JvmStatic
    fun getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId: String?, buttonId: String): Boolean =
        detailToolbarButtons(sectionId).firstOrNull { getString(it, "id", "") == buttonId }
            ?.let { getBool(it, "enabled", true) } ?: false

    // Forms

    private fun sectionInfosNode(sectionId: String?) = getObject(getGbsettingsSections(sectionId), "infos")

    /**
     * images.get(index) is null for an index outside the array, making the id and URLs below
     * empty.
     */
    private fun sectionInfosImage(sectionId: String?, index: Int): JsonNode? =
        getObject(sectionInfosNode(sectionId), "images")?.get(index)

    /**
     * The title and content come from the section's infos object and are empty when it is missing.
     */
    @JvmStatic
    fun getGbsettingsSectionsInfosTitle(sectionId: String?): String = getString(sectionInfosNode(sectionId), "title", "")

    @JvmStatic
    fun getGbsettingsSectionsInfosContent(sectionId: String?): String = getString(sectionInfosNode(sectionId), "content", "")

    /**
     * 0 when infos or its images container is missing.
     */
    @JvmStatic
    fun getGbsettingsSectionsInfosImagesCount(sectionId: String?): Int =
        getObject(sectionInfosNode(sectionId), "images")?.size() ?: 0

    @JvmStatic
    fun getGbsettingsSectionsInfosImagesId(sectionId: String?, index: Int): String =
        getString(sectionInfosImage(sectionId, index), "id", "")

    @JvmStatic
    fun getGbsettingsSectionsInfosImagesImageurl(sectionId: String?, index: Int): String =
        getString(sectionInfosImage(sectionId, index), "imageUrl", "")

    /**
     * Same image entry as imageUrl, read from largeImageUrl.
     */
    @JvmStatic
    fun getGbsettingsSectionsInfosLargeImageUrl(sectionId: String?, index: Int): String =
        getString(sectionInfosImage(sectionId, index), "largeImageUrl", "")

    /**
     * Field and dropdown styles both use GBSettingsField, each from its own object.
     */
    @JvmStatic
    fun getGbsettingsSectionsField(sectionId: String?): GBSettingsField =
        GBSettingsField(getObject(getGbsettingsSections(sectionId), "field"))

    @JvmStatic
    fun getGbsettingsSectionsDropdown(sectionId: String?): GBSettingsField =
        GBSettingsField(getObject(getGbsettingsSections(sectionId), "dropdown"))

    @JvmStatic
    fun getGbsettingsSectionsCheckbox(sectionId: String?): GBSettingsSelectionBox =
        GBSettingsSelectionBox(getObject(getGbsettingsSections(sectionId), "checkbox"))

    /**
     * sectionBreak holds two fonts; each getter walks to one of them.
     */
    @JvmStatic
    fun getGbsettingsSectionstitleBreaktitleFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(path(getGbsettingsSections(sectionId), "sectionBreak", "titleFont"))

    @JvmStatic
    fun getGbsettingsSectionstitleBreakhelperFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(path(getGbsettingsSections(sectionId), "sectionBreak", "helperFont"))

    /**
     * Button look and button text are separate keys: submitButton is an object, submitButtonText a
     * string.
     */
    @JvmStatic
    fun getGbsettingsSectionsSubmitbutton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(getGbsettingsSections(sectionId), "submitButton"))

    @JvmStatic
    fun getGbsettingsSectionsSubmitbuttontext(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "submitButtonText", "")

    @JvmStatic
    fun getGbsettingsSectionsSaveButton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(getGbsettingsSections(sectionId), "saveButton"))

    // Form fields

    /**
     * @return the node of the field [fieldId] of the form section [sectionId]
     */
    private fun fieldNode(sectionId: String?, fieldId: String?): JsonNode? =
        getObject(getGbsettingsSections(sectionId), "fields")?.firstOrNull { it.get("id")?.asText() == fieldId }

    /**
     * Adds " *" only when required and the text is not empty: "City" with required gives "City *",
     * and an empty placeholder stays empty.
     */
    private fun requiredMark(text: String, required: Boolean) = if (required && text.isNotEmpty()) "$text *" else text

    /**
     * @return the ids of the fields of the form section [sectionId], in their order
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsIds(sectionId: String?): List<String> =
        getObject(getGbsettingsSections(sectionId), "fields")?.mapNotNull { it.get("id")?.asText() } ?: emptyList()

    /**
     * Every field getter below calls fieldNode, which scans fields for the first whose id text
     * equals fieldId; an unknown id, or a section without fields, gives the defaults.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsFieldtype(sectionId: String?, fieldId: String?): SettingsConstants.FormsFieldType =
        SettingsConstants.FormsFieldType.getType(getString(fieldNode(sectionId, fieldId), "type", ""))

    @JvmStatic
    fun getGbsettingsSectionsFieldsTitle(sectionId: String?, fieldId: String?): String =
        getString(fieldNode(sectionId, fieldId), "title", "")

    @JvmStatic
    fun getGbsettingsSectionsFieldsSubtitle(sectionId: String?, fieldId: String?): String =
        getString(fieldNode(sectionId, fieldId), "subtitle", "")

    @JvmStatic
    fun getGbsettingsSectionsFieldsInstructions(sectionId: String?, fieldId: String?): String =
        getString(fieldNode(sectionId, fieldId), "instructions", "")

    @JvmStatic
    fun getGbsettingsSectionsFieldsPlaceholder(sectionId: String?, fieldId: String?): String =
        getString(fieldNode(sectionId, fieldId), "placeholder", "")

    /**
     * False by default; the required flag given to the placeholder getters below is supplied by
     * the caller, not read here.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsRequired(sectionId: String?, fieldId: String?): Boolean =
        getBool(fieldNode(sectionId, fieldId), "required", false)

    /**
     * Choices become texts in order; non-scalar entries are dropped.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsChoices(sectionId: String?, fieldId: String?): List<String> =
        getArrayStringValuesFromJson(fieldNode(sectionId, fieldId), "choices")

    /**
     * Index of the choice selected by default (-1 for none)
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsDefaultchoice(sectionId: String?, fieldId: String?): Int =
        getInt(fieldNode(sectionId, fieldId), "defaultChoice", -1)

    /**
     * One value a choice, "1" for the choices selected by default
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsDefaultchoiceAsArray(sectionId: String?, fieldId: String?): List<String> =
        getArrayStringValuesFromJson(fieldNode(sectionId, fieldId), "defaultChoice")

    @JvmStatic
    fun getGbsettingsSectionsFieldsRandomchoices(sectionId: String?, fieldId: String?): Boolean =
        getBool(fieldNode(sectionId, fieldId), "randomChoices", false)

    @JvmStatic
    fun getGbsettingsSectionsFieldsDefaultcountry(sectionId: String?, fieldId: String?): String =
        getString(fieldNode(sectionId, fieldId), "defaultCountry", "")

    @JvmStatic
    fun getGbsettingsSectionsFieldsDefaultdate(sectionId: String?, fieldId: String?): String =
        getString(fieldNode(sectionId, fieldId), "defaultDate", "")

    @JvmStatic
    fun getGbsettingsSectionsFieldsDefaulttime(sectionId: String?, fieldId: String?): String =
        getString(fieldNode(sectionId, fieldId), "defaultTime", "")

    /**
     * FormsFieldFileType.getType gets the empty default when fileType is absent.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsFiletype(sectionId: String?, fieldId: String?): SettingsConstants.FormsFieldFileType =
        SettingsConstants.FormsFieldFileType.getType(getString(fieldNode(sectionId, fieldId), "fileType", ""))

    @JvmStatic
    fun getGbsettingsSectionsFieldsAutocompletiongeoloc(sectionId: String?, fieldId: String?): Boolean =
        getBool(fieldNode(sectionId, fieldId), "autocompletionGeoloc", false)

    /**
     * required is passed in by the caller and only controls the trailing star.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsPlaceholderaddress(sectionId: String?, fieldId: String?, required: Boolean): String =
        requiredMark(getString(fieldNode(sectionId, fieldId), "placeholderAddress", ""), required)

    /**
     * The second address line and the state never get a star, as they take no required flag.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsPlaceholderaddress2(sectionId: String?, fieldId: String?): String =
        getString(fieldNode(sectionId, fieldId), "placeholderAddress2", "")

    @JvmStatic
    fun getGbsettingsSectionsFieldsPlaceholdercity(sectionId: String?, fieldId: String?, required: Boolean): String =
        requiredMark(getString(fieldNode(sectionId, fieldId), "placeholderCity", ""), required)

    @JvmStatic
    fun getGbsettingsSectionsFieldsPlaceholderstate(sectionId: String?, fieldId: String?): String =
        getString(fieldNode(sectionId, fieldId), "placeholderState", "")

    /**
     * The zip code gets the star like the address and the city.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsPlaceholderzipcode(sectionId: String?, fieldId: String?, required: Boolean): String =
        requiredMark(getString(fieldNode(sectionId, fieldId), "placeholderZipcode", ""), required)

    // endregion
}
