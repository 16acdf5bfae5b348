/*
 * Holds the styling settings for a selection box: header and text fonts, normal and error colors,
 * shape, field size, fill style and selected-state settings. The JSON constructor reads each value
 * from a node through the Settings helpers and passes a default for each one. The copy constructor
 * builds new font, color, shape and state objects from another instance. Every property has a
 * private setter, so only the constructors assign values.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.data.Settings

class GBSettingsSelectionBox {

    /**
     * Keys that the JSON constructor looks up in the node. Changing a value here changes which key
     * is read.
     */
    private val JSON_HEADERTITLEFONT = "headerTitleFont"
    private val JSON_HEADERHELPERFONT = "headerHelperFont"
    private val JSON_FONT = "textFont"
    private val JSON_COLOR = "color"
    private val JSON_SHAPE = "shape"
    private val JSON_SIZE = "size"
    private val JSON_FILL_STYLE = "fillStyle"
    private val JSON_SELECTED = "selected"
    private val JSON_ERROR_COLOR = "errorColor"

    /**
     * Header title text font.
     */
    var headerTitleFont = GBSettingsHelper.buildDefaultSettingsHeaderTitleFont()
        private set

    /**
     * Header helper text font.
     */
    var headerHelperFont = GBSettingsHelper.buildDefaultSettingsHeaderHelperFont()
        private set

    /**
     * Main text font.
     */
    var textFont: GBSettingsFont = GBSettingsFont()
        private set
    /**
     * UI color
     */
    var color: GBUIColor = GBUIColor()
        private set

    /**
     * UI error color
     */
    var errorColor: GBUIColor = GBUIColor()
        private set

    /**
     * UI shape
     */
    var shape: GBSettingsShape = GBSettingsShape()
        private set

    /**
     * UI size
     */
    var size: FieldSize = FieldSize.SMALL
        private set

    /**
     * UI fill style
     */
    var fillStyle: String = "filled"
        private set

    /**
     * UI selected state
     */
    var selectedState: GBSettingsSelectionBoxState = GBSettingsSelectionBoxState()
        private set

    constructor(jsonNode: JsonNode?) {
        headerTitleFont = GBSettingsFont.Builder(Settings.getObject(jsonNode, JSON_HEADERTITLEFONT), GBSettingsHelper.buildDefaultSettingsHeaderTitleFont()).build()
        headerHelperFont = GBSettingsFont.Builder(Settings.getObject(jsonNode, JSON_HEADERHELPERFONT), GBSettingsHelper.buildDefaultSettingsHeaderHelperFont()).build()
        // Size is parsed before textFont because the default text font is built from it. For
        // example, "large" gives FieldSize.LARGE, and that default font is built for LARGE. If
        // this line ran after textFont, the default font would be built for the initial SMALL.
        size = getFieldSizeForString(Settings.getString(jsonNode, JSON_SIZE, "small"))
        textFont = GBSettingsFont.Builder(Settings.getObject(jsonNode, JSON_FONT), GBSettingsHelper.buildDefaultSettingsFont(size)).build()
        // The hex strings are the colors used when the node gives none.
        color = GBUIColor(Settings.getColor(jsonNode, JSON_COLOR, Color.parseColor("#9C9C9C")))
        errorColor = GBUIColor(Settings.getColor(jsonNode, JSON_ERROR_COLOR, Color.parseColor("#ea3c2a")))
        shape = GBSettingsShape(Settings.getObject(jsonNode, JSON_SHAPE))
        fillStyle = Settings.getString(jsonNode, JSON_FILL_STYLE, "filled")
        selectedState = GBSettingsSelectionBoxState(Settings.getObject(jsonNode, JSON_SELECTED))
    }

    constructor(gbSettingsSelectionBox: GBSettingsSelectionBox) {
        headerTitleFont = GBSettingsFont(gbSettingsSelectionBox.headerTitleFont)
        headerHelperFont = GBSettingsFont(gbSettingsSelectionBox.headerHelperFont)
        textFont = GBSettingsFont(gbSettingsSelectionBox.textFont)
        color = GBUIColor(gbSettingsSelectionBox.color)
        errorColor =  GBUIColor(gbSettingsSelectionBox.errorColor)
        shape = GBSettingsShape(gbSettingsSelectionBox.shape)
        // FieldSize and String values are immutable, so they are shared rather than rebuilt like
        // the other fields.
        size = gbSettingsSelectionBox.size
        fillStyle = gbSettingsSelectionBox.fillStyle
        selectedState = GBSettingsSelectionBoxState(gbSettingsSelectionBox.selectedState)
    }

    /**
     * Matching is exact and case-sensitive. Any other input, such as "Large" or "xl", becomes
     * SMALL.
     */
    private fun getFieldSizeForString(fieldSize: String): FieldSize {
        return when (fieldSize) {
            "small" -> FieldSize.SMALL
            "large" -> FieldSize.LARGE
            "medium" -> FieldSize.MEDIUM
            else -> FieldSize.SMALL
        }
    }

    companion object {

    }
}
