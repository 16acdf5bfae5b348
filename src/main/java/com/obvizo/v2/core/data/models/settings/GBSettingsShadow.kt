/*
 * Reads a shadow's settings from a JSON node: whether it is on, its position, a preset or custom
 * type, and its color, opacity, blur and offset. Position and type names are upper-cased before
 * matching; an absent or unknown type falls back to CUSTOM, and any position other than INTERNAL
 * gives EXTERNAL. The copy constructor builds a new offset, so the copy and the source do not
 * share one. GBUISettingsHelper.buildGBUIShadow turns it into a UI kit shadow.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.v2.data.Settings
import java.util.Locale

/**
 * A shadow drawn around (external) or inside (internal) an element.
 * A [type] other than [GBUIShadow.ShadowLevels.CUSTOM] is a preset that gives the blur, offset and opacity;
 * a custom shadow uses [blur], [offset] and [opacity].
 */
class GBSettingsShadow(jsonNode: JsonNode?) {

    private val JSON_ENABLED = "enabled"
    private val JSON_POSITION = "position"
    private val JSON_TYPE = "type"
    private val JSON_COLOR = "color"
    private val JSON_OPACITY = "opacity"
    private val JSON_BLUR = "blur"
    private val JSON_OFFSET = "offset"

    var enabled: Boolean = false

    /**
     * The JVM names isEnabledValue and setEnabledValue keep this property's accessors from
     * clashing on the JVM with the isEnabled() function below; both return the same enabled value.
     */
    @get:JvmName("isEnabledValue")
    @set:JvmName("setEnabledValue")
    var isEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    fun isEnabled(): Boolean = enabled

    var position: GBUIShadow.ShadowPosition = GBUIShadow.ShadowPosition.EXTERNAL
    var type: GBUIShadow.ShadowLevels = GBUIShadow.ShadowLevels.CUSTOM
    var color: Int = Color.BLACK
    var opacity: Float = 1f

    /** Blur radius, in dp. */
    var blur: Int = 0

    /** Offset, in dp. */
    var offset: GBSettingsOffset = GBSettingsOffset()

    init {
        jsonNode?.let {
            enabled = Settings.getBool(jsonNode, JSON_ENABLED, false)
            // Upper-casing with the root locale keeps the match stable under locales such as
            // Turkish, where "internal" would otherwise upper-case to a dotted capital I.
            position = if (Settings.getString(jsonNode, JSON_POSITION, "").uppercase(Locale.ROOT) == "INTERNAL") {
                GBUIShadow.ShadowPosition.INTERNAL
            } else {
                GBUIShadow.ShadowPosition.EXTERNAL
            }
            val typeName = Settings.getString(jsonNode, JSON_TYPE, "").uppercase(Locale.ROOT)
            type = GBUIShadow.ShadowLevels.values().firstOrNull { it.name == typeName } ?: GBUIShadow.ShadowLevels.CUSTOM
            color = Settings.getColor(jsonNode, JSON_COLOR, Color.BLACK)
            opacity = Settings.getFloat(jsonNode, JSON_OPACITY, 1f)
            blur = Settings.getInt(jsonNode, JSON_BLUR, 0)
            offset = GBSettingsOffset(Settings.getObject(jsonNode, JSON_OFFSET))
        }
    }

    constructor() : this(null)

    constructor(shadow: GBSettingsShadow) : this(null) {
        enabled = shadow.enabled
        position = shadow.position
        type = shadow.type
        color = shadow.color
        opacity = shadow.opacity
        blur = shadow.blur
        offset = GBSettingsOffset(shadow.offset)
    }
}
