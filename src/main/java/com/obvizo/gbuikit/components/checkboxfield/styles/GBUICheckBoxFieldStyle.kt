/*
 * Gives each checkbox of a GBUICheckBoxField its look from a GBUISelectionBoxStyle. applyStyle
 * builds a state list from the two abstract factories, one for the checked state and one for every
 * other state, both sized from the style's box size in dp. It also sets the font, the text colors
 * that follow the checked state, and the layout direction. Subclasses supply the two box drawables
 * and may override the unchecked color.
 */
package com.obvizo.gbuikit.components.checkboxfield.styles

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.CheckBox

import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.setFont

/**
 * The look of the checkboxes of a [GBUICheckBoxField]: the subclasses draw the checked and
 * unchecked boxes.
 */
abstract class GBUICheckBoxFieldStyle(
    protected val view: GBUICheckBoxField,
    protected val style: GBUISelectionBoxStyle
) {

    /**
     * The color of an unchecked box.
     */
    open fun getDefaultUnselectedColor(context: Context): Int = style.color.toInt()

    /**
     * The size is in pixels, already converted from dp by applyStyle.
     */
    abstract fun createFieldCheckboxOnStateDrawable(c: Context, onColor: Int, size: Int): Drawable

    abstract fun createFieldCheckboxOffStateDrawable(c: Context, offColor: Int, size: Int): Drawable

    /**
     * Applies the style to [checkBox]: its box, its font and its text colors.
     */
    fun applyStyle(checkBox: CheckBox) {
        val context = checkBox.context
        val size = GBUiUtils.convertDpToPixel(style.boxSize, context)

        checkBox.buttonDrawable = StateListDrawable().apply {
            // The checked state must come first: a StateListDrawable takes the first matching set,
            // and the empty set below matches every state.
            addState(
                intArrayOf(android.R.attr.state_checked),
                createFieldCheckboxOnStateDrawable(context, style.selectedColor.toInt(), size)
            )
            addState(intArrayOf(), createFieldCheckboxOffStateDrawable(context, getDefaultUnselectedColor(context), size))
        }
        // Clears any button tint so that it does not recolor the drawn boxes.
        checkBox.buttonTintList = null

        checkBox.setFont(style.textFont)
        // The pairs follow the same order as the states: the selected text color when checked,
        // otherwise the font's color.
        checkBox.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(style.selectedTextColor.toInt(), style.textFont.color.toInt())
            )
        )
        checkBox.layoutDirection = if (style.isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }
}
