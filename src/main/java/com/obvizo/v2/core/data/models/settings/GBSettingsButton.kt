package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The settings of a button.
 */
class GBSettingsButton(jsonNode: JsonNode?) {

    private val JSON_DISPLAY = "display"
    private val JSON_STYLE = "style"
    private val JSON_TITLE_FONT = "titleFont"
    private val JSON_UPPERCASE = "uppercase"
    private val JSON_BACKGROUND = "background"
    private val JSON_BORDER = "border"

    /**
     * True when the button settings come from the settings JSON: the style helper then checks that the JSON
     * held them (see [isJsonValid]) before using them. False for a button built in code, used as it is.
     */
    var shouldValidateJson: Boolean = true

    /** True when the button was read from a JSON node. */
    val isJsonValid: Boolean = jsonNode != null

    var display: Boolean = true
    var style: SettingsConstants.ButtonStyleV2 = SettingsConstants.ButtonStyleV2.SQUARE
    var titleFont: GBSettingsFont = GBSettingsFont()
    var uppercase: Boolean = false
    var background: GBSettingsBackground = GBSettingsBackground()
    var border: GBSettingsBorder = GBSettingsBorder()

    /**
     * Without a node the defaults stay and isJsonValid is false; a node with none of the fields
     * still counts as valid.
     */
    init {
        jsonNode?.let {
            display = Settings.getBool(jsonNode, JSON_DISPLAY, true)
            style = SettingsConstants.ButtonStyleV2.getType(Settings.getString(jsonNode, JSON_STYLE, null))
            // Sub-settings are built even when their object is missing, so they are never null.
            titleFont = GBSettingsFont(Settings.getObject(jsonNode, JSON_TITLE_FONT))
            uppercase = Settings.getBool(jsonNode, JSON_UPPERCASE, false)
            background = GBSettingsBackground(Settings.getObject(jsonNode, JSON_BACKGROUND))
            border = GBSettingsBorder(Settings.getObject(jsonNode, JSON_BORDER))
        }
    }

    constructor() : this(null)
}
