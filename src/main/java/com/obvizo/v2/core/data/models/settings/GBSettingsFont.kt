package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * A text font of the settings.
 */
class GBSettingsFont() {

    /** Font family name, the CSS font-family of the font file. */
    var fontType: String = ""

    /** Url of the font file; empty for the system font. */
    var urlFont: String = ""

    /** Text size, in sp; 0 keeps the size of the view. */
    var size: Int = 0

    var color: Int = Color.BLACK

    /** Text color of a selected or checked view; 0 when the font has none. */
    var selectedColor: Int = 0

    /** Line height, as a multiple of the text size; -1 when the font does not set it. */
    var lineHeight: Float = NO_LINE_HEIGHT

    /** Letter spacing, in pixels as in CSS. */
    var letterSpacing: Float = 0f

    /**
     * The letter spacing in em, the unit of [android.widget.TextView.setLetterSpacing].
     */
    val letterSpacingEm: Float
        get() = if (size > 0) letterSpacing / size else 0f

    constructor(jsonNode: JsonNode?) : this() {
        // The node is read over the defaults of a fresh font, so a null node keeps them all.
        Builder(jsonNode).applyTo(this)
    }

    constructor(font: GBSettingsFont) : this() {
        copyFrom(font)
    }

    /**
     * Every property must be copied here. A property left out would lose its default in the
     * Builder and its value in the copy constructor.
     */
    private fun copyFrom(font: GBSettingsFont) {
        fontType = font.fontType
        urlFont = font.urlFont
        size = font.size
        color = font.color
        selectedColor = font.selectedColor
        lineHeight = font.lineHeight
        letterSpacing = font.letterSpacing
    }

    /**
     * Removes the line height, so that the view keeps its own.
     */
    fun resetLineHeight(): GBSettingsFont {
        // The font is changed in place and returned for chaining; copy it first to keep the
        // original.
        lineHeight = NO_LINE_HEIGHT
        return this
    }

    /**
     * Removes the letter spacing.
     */
    fun resetLetterSpacing(): GBSettingsFont {
        letterSpacing = 0f
        return this
    }

    /**
     * Reads a font from its JSON node; the values the node lacks are those of [defaultFont].
     */
    class Builder(private val jsonNode: JsonNode?, private val defaultFont: GBSettingsFont = GBSettingsFont()) {

        private val JSON_FONT_TYPE = "fontType"
        private val JSON_URL = "url"
        private val JSON_SIZE = "size"
        private val JSON_COLOR = "color"
        private val JSON_SELECTED_COLOR = "selectedColor"
        private val JSON_LINE_HEIGHT = "lineHeight"
        private val JSON_LETTER_SPACING = "letterSpacing"

        fun build(): GBSettingsFont = applyTo(GBSettingsFont())

        internal fun applyTo(font: GBSettingsFont): GBSettingsFont {
            // Copying the default first means a null node gives an exact copy of defaultFont.
            font.copyFrom(defaultFont)
            jsonNode?.let {
                font.fontType = Settings.getString(jsonNode, JSON_FONT_TYPE, defaultFont.fontType)
                font.urlFont = Settings.getString(jsonNode, JSON_URL, defaultFont.urlFont)
                font.size = Settings.getInt(jsonNode, JSON_SIZE, defaultFont.size)
                font.color = Settings.getColor(jsonNode, JSON_COLOR, defaultFont.color)
                font.selectedColor = Settings.getColor(jsonNode, JSON_SELECTED_COLOR, defaultFont.selectedColor)
                font.lineHeight = Settings.getFloat(jsonNode, JSON_LINE_HEIGHT, defaultFont.lineHeight)
                // Kept in pixels; letterSpacingEm divides by size, so 1.6 at size 16 gives 0.1 em,
                // and an unset size gives 0.
                font.letterSpacing = Settings.getFloat(jsonNode, JSON_LETTER_SPACING, defaultFont.letterSpacing)
            }
            return font
        }
    }

    companion object {
        /**
         * buildGBUIFont treats any line height that is not above 0 as unset.
         */
        const val NO_LINE_HEIGHT = -1f
    }
}
