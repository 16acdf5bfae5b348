package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.v2.data.Settings
import java.util.Locale

/**
 * The settings of a text field: its layout (title inside or outside the field), size, fonts, colors and box,
 * and the values that change while the field is focused, complete (filled) or disabled.
 * The values of the field itself are those of its inactive state.
 */
class GBSettingsField(jsonNode: JsonNode?) {

    private val JSON_LAYOUT = "layout"
    private val JSON_SIZE = "size"
    private val JSON_HEADER_TITLE_FONT = "headerTitleFont"
    private val JSON_HEADER_HELPER_FONT = "headerHelperFont"
    private val JSON_ERROR_COLOR = "errorColor"
    private val JSON_SHAPE = "shape"
    private val JSON_FOCUS = "focus"
    private val JSON_COMPLETE = "complete"
    private val JSON_DISABLED = "disabled"

    /** [FIELDS_TITLEIN] or [FIELDS_TITLEOUT]. */
    var layout: String = FIELDS_TITLEOUT
        private set
    var size: FieldSize = FieldSize.SMALL
        private set

    /** Font of the title shown above a field group (address, checkboxes...). */
    var headerTitleFont: GBSettingsFont = GBSettingsHelper.buildDefaultSettingsHeaderTitleFont()
        private set

    /** Font of the helper text shown above a field group. */
    var headerHelperFont: GBSettingsFont = GBSettingsHelper.buildDefaultSettingsHeaderHelperFont()
        private set

    var errorColor: Int = DEFAULT_ERROR_COLOR
        private set
    var shape: GBSettingsShape = GBSettingsShape()
        private set

    /** The field values while inactive. */
    val inactive: State

    /** The values replacing the inactive ones while the field has the focus. */
    val focus: State

    /** The values replacing the inactive ones while the field is filled and has not the focus. */
    val complete: State

    /** The values replacing the inactive ones while the field is disabled. */
    val disabled: State

    init {
        // The string is kept as read; nothing here limits it to FIELDS_TITLEIN or FIELDS_TITLEOUT.
        layout = Settings.getString(jsonNode, JSON_LAYOUT, FIELDS_TITLEOUT)
        // Matched in any case with the root locale, so "Large" gives LARGE under any device
        // locale; any other value gives SMALL.
        size = when (Settings.getString(jsonNode, JSON_SIZE, "small").lowercase(Locale.ROOT)) {
            "large" -> FieldSize.LARGE
            "medium" -> FieldSize.MEDIUM
            else -> FieldSize.SMALL
        }
        // The builder copies the default font first, so only the keys present in the object change
        // it.
        headerTitleFont = GBSettingsFont.Builder(
            Settings.getObject(jsonNode, JSON_HEADER_TITLE_FONT), GBSettingsHelper.buildDefaultSettingsHeaderTitleFont()
        ).build()
        headerHelperFont = GBSettingsFont.Builder(
            Settings.getObject(jsonNode, JSON_HEADER_HELPER_FONT), GBSettingsHelper.buildDefaultSettingsHeaderHelperFont()
        ).build()
        errorColor = Settings.getColor(jsonNode, JSON_ERROR_COLOR, DEFAULT_ERROR_COLOR)
        shape = GBSettingsShape(Settings.getObject(jsonNode, JSON_SHAPE))
        // Order matters: size must be set before the states, because it picks the default text
        // size, and inactive must exist before the other states, which start from its values. The
        // inactive state reads its keys from the field node itself, not from a sub-object.
        inactive = State(jsonNode, null, size)
        // A state reads only its own sub-object, so "focus": {"border": ...} changes only the
        // border and keeps every other inactive value.
        focus = State(Settings.getObject(jsonNode, JSON_FOCUS), inactive, size)
        complete = State(Settings.getObject(jsonNode, JSON_COMPLETE), inactive, size)
        disabled = State(Settings.getObject(jsonNode, JSON_DISABLED), inactive, size)
    }

    constructor() : this(null)

    /**
     * Sets the icons shown on the left and right of the inactive field, by their key in the icon set;
     * an empty key shows no icon.
     */
    fun setIconsKey(leftIconKey: String, rightIconKey: String) {
        // Only the inactive state changes. The other states copied the icon keys when they were
        // built, so they keep the keys they had then.
        inactive.setIconsKey(leftIconKey, rightIconKey)
    }

    /**
     * The values of a field state. A state other than the inactive one starts with the inactive values.
     */
    class State(jsonNode: JsonNode?, fallback: State?, size: FieldSize) {

        private val JSON_TEXT_FONT = "textFont"
        private val JSON_TITLE_FONT = "titleFont"
        private val JSON_HELPER_FONT = "helperFont"
        private val JSON_BACKGROUND = "background"
        private val JSON_BORDER = "border"
        private val JSON_SHADOW = "shadow"
        private val JSON_ICON_COLOR = "iconColor"

        /** Font of the typed text and of the placeholder. */
        var textFont: GBSettingsFont
            private set

        /** Font of the field title. */
        var titleFont: GBSettingsFont
            private set

        /** Font of the helper (or error) text below the field. */
        var helperFont: GBSettingsFont
            private set

        var background: GBSettingsBackground
            private set
        var border: GBSettingsBorder
            private set
        var shadow: GBSettingsShadow
            private set
        var iconColor: Int
            private set

        /** Key, in the icon set, of the icon on the left of the field; empty for none. */
        var leftIconKey: String = fallback?.leftIconKey ?: ""
            private set

        /** Key, in the icon set, of the icon on the right of the field; empty for none. */
        var rightIconKey: String = fallback?.rightIconKey ?: ""
            private set

        init {
            // Without a fallback, the default text size follows the field size: 14 for small, 16
            // for medium, 18 for large.
            textFont = GBSettingsFont.Builder(
                Settings.getObject(jsonNode, JSON_TEXT_FONT), fallback?.textFont ?: GBSettingsHelper.buildDefaultSettingsFont(size)
            ).build()
            titleFont = GBSettingsFont.Builder(
                Settings.getObject(jsonNode, JSON_TITLE_FONT), fallback?.titleFont ?: GBSettingsHelper.buildDefaultSettingsHeaderTitleFont()
            ).build()
            helperFont = GBSettingsFont.Builder(
                Settings.getObject(jsonNode, JSON_HELPER_FONT), fallback?.helperFont ?: GBSettingsHelper.buildDefaultSettingsHeaderHelperFont()
            ).build()
            // An object in the node replaces the whole value; single keys are not merged as they
            // are for fonts. Without an object, the state holds the same background, border or
            // shadow instance as the inactive state.
            background = Settings.getObject(jsonNode, JSON_BACKGROUND)?.let { GBSettingsBackground(it) }
                ?: fallback?.background ?: GBSettingsBackground.Builder(null).setDefaultColor(DEFAULT_BACKGROUND_COLOR).build()
            border = Settings.getObject(jsonNode, JSON_BORDER)?.let { GBSettingsBorder(it) }
                ?: fallback?.border ?: GBSettingsBorder()
            shadow = Settings.getObject(jsonNode, JSON_SHADOW)?.let { GBSettingsShadow(it) }
                ?: fallback?.shadow ?: GBSettingsShadow()
            // This must come after textFont: with no icon color in the node and no fallback, the
            // icons take the text color.
            iconColor = Settings.getColor(jsonNode, JSON_ICON_COLOR, fallback?.iconColor ?: textFont.color)
        }

        /**
         * Sets the icons shown on the left and right of the field in this state, by their key in the icon set;
         * an empty key shows no icon.
         */
        fun setIconsKey(leftIconKey: String, rightIconKey: String) {
            this.leftIconKey = leftIconKey
            this.rightIconKey = rightIconKey
        }
    }

    companion object {
        const val FIELDS_TITLEIN = "titleIn"
        const val FIELDS_TITLEOUT = "titleOut"

        private val DEFAULT_ERROR_COLOR = Color.parseColor("#ea3c2a")
        private val DEFAULT_BACKGROUND_COLOR = Color.parseColor("#f1f1f1")
    }
}
