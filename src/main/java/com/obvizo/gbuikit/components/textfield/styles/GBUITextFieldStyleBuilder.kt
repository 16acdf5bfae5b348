/*
 * Builds the text field's style object: the optional setters record line settings, and build()
 * creates the title-in or title-out style for the chosen layout type. Only the settings that were
 * given are copied onto the new style, and then build() is called inside the apply block.
 */
package com.obvizo.gbuikit.components.textfield.styles

import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.styles.GBUIFieldStyle

class GBUITextFieldStyleBuilder(
    private val fieldLayoutType: FieldLayoutType,
    private val view: GBUITextFieldV2,
    private val fieldStyle: GBUIFieldStyle
) {

    enum class FieldLayoutType {
        TITLEIN,
        TITLEOUT
    }

    /**
     * Null means not given; build() then keeps the style's own default.
     */
    private var isSingleLine: Boolean? = null

    /**
     * Returns this builder so calls can be chained before build().
     */
    fun isSingleLine(isSingleLine: Boolean): GBUITextFieldStyleBuilder {
        this.isSingleLine = isSingleLine
        return this
    }

    private var minLines: Int? = null

    fun minLines(minLines: Int): GBUITextFieldStyleBuilder {
        this.minLines = minLines
        return this
    }

    private var maxLines: Int? = null

    fun build(): GBUITextFieldStyleV2 {
        //Set final values
        return when (fieldLayoutType) {
            FieldLayoutType.TITLEIN -> {
                // TITLEIN and TITLEOUT each map to their own style class; both get the same view
                // and field style.
                GBUITextFieldV2TitleInStyle(view, fieldStyle)
            }
            FieldLayoutType.TITLEOUT -> {
                GBUITextFieldV2TitleOutStyle(view, fieldStyle)
            }
        }.apply {
            // Copied only when non-null, so unset values never overwrite the style's defaults.
            this@GBUITextFieldStyleBuilder.isSingleLine?.let {
                isSingleLine = it
            }
            this@GBUITextFieldStyleBuilder.minLines?.let {
                minLines = it
            }
            this@GBUITextFieldStyleBuilder.maxLines?.let {
                maxLines = it
            }
            build()
        }
    }
}
