package com.obvizo.gbuikit.styles

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

/**
 * The style of a text field. The values of a state style ([inactiveState], [focusStyle],
 * [completeStyle], [disableStyle]) replace the field values while the field is in that state.
 */
class GBUIFieldStyle(
    var font: GBUIFont? = null,
    var titleFont: GBUIFont? = null,
    var helperFont: GBUIFont? = null,
    var errorColor: GBUIColor? = null,
    var fieldShape: GBUIShape = GBUIShape(),
    var fieldAlignment: FieldAlignment = FieldAlignment.LEFT,
    var fieldDimension: GBUITextFieldDimension = GBUITextFieldDimension(),
    var backgroundStyle: GBUIBackgroundV2? = null,
    var borderStyle: GBUIBorderStyleV2? = null,
    var shadow: GBUIShadow? = null,
    var iconLeft: GBUIIcon? = null,
    var iconRight: GBUIIcon? = null,
    var inactiveState: GBUITextFieldStateStyle = GBUITextFieldStateStyle(),
    var focusStyle: GBUITextFieldStateStyle = GBUITextFieldStateStyle(),
    var completeStyle: GBUITextFieldStateStyle = GBUITextFieldStateStyle(),
    var disableStyle: GBUITextFieldStateStyle = GBUITextFieldStateStyle()
) {

    enum class FieldAlignment {
        LEFT,
        RIGHT
    }

    /**
     * Gives a default font to the text, the title and the helper when they have none.
     */
    fun applyDefaultFonts() {
        // Only null fonts are replaced; a font already set is kept as it is. Defaults: text 16 sp,
        // title 14 sp, helper 12 sp.
        font = font ?: GBUIFont(size = DEFAULT_TEXT_SIZE)
        titleFont = titleFont ?: GBUIFont(size = DEFAULT_TITLE_SIZE)
        helperFont = helperFont ?: GBUIFont(size = DEFAULT_HELPER_SIZE)
    }

    companion object {
        /**
         * These differ from GBUIFont.DEFAULT_SIZE, which a bare GBUIFont() gets instead.
         */
        const val DEFAULT_TEXT_SIZE = 16f
        const val DEFAULT_TITLE_SIZE = 14f
        const val DEFAULT_HELPER_SIZE = 12f
    }
}
