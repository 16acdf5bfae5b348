/*
 * Gives each radio button of a GBUIRadioField its look from a GBUISelectionBoxStyle. applyStyle
 * builds a state list that pairs the checked state with a disc of the selected color and a white
 * center, and pairs every other state with the drawable a subclass supplies. Both are sized from
 * the box size in dp. It then sets the font, the text colors that follow the checked state, and
 * the layout direction.
 */
package com.obvizo.gbuikit.components.radiobutton.styles

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.RadioButton

import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.setFont

/**
 * The look of the radio buttons of a [GBUIRadioField]: a selected button is a disc of the selected
 * color with a white center; the subclasses draw the unselected button.
 */
abstract class GBUIRadioFieldStyle(
    protected val view: GBUIRadioField,
    protected val boxStyle: GBUISelectionBoxStyle
) {

    /**
     * The color of an unselected button.
     */
    open fun getDefaultUnselectedColor(context: Context): Int = boxStyle.color.toInt()

    /**
     * Layers two ovals: the colored disc below and the white center on top, so the selected color
     * shows as a ring.
     */
    open fun createFieldRadioOnStateDrawable(c: Context, onColor: Int, size: Int): Drawable {
        val disc = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(onColor)
            setSize(size, size)
        }
        // The center has no size of its own; its bounds come from the layer inset below.
        val center = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.WHITE)
        }
        return LayerDrawable(arrayOf(disc, center)).apply {
            // Integer math: for a 20 px disc the inset is 6 px, leaving an 8 px center; for 24 px
            // it is 7, leaving 10.
            val inset = size * 3 / 10
            // Layer 1 is the center, so only it is inset and the disc keeps the full bounds.
            setLayerInset(1, inset, inset, inset, inset)
        }
    }

    /**
     * The off color comes from getDefaultUnselectedColor, and the size is already in pixels.
     */
    abstract fun createFieldRadioOffStateDrawable(c: Context, offColor: Int, size: Int): Drawable

    /**
     * Applies the style to [radioButton]: its button, its font and its text colors.
     */
    fun applyStyle(radioButton: RadioButton) {
        val context = radioButton.context
        val size = GBUiUtils.convertDpToPixel(boxStyle.boxSize, context)

        // The checked state comes first, because the empty set added after it matches every state
        // and would win if placed before it.
        radioButton.buttonDrawable = StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_checked),
                createFieldRadioOnStateDrawable(context, boxStyle.selectedColor.toInt(), size)
            )
            addState(intArrayOf(), createFieldRadioOffStateDrawable(context, getDefaultUnselectedColor(context), size))
        }
        // Clears any button tint so that it does not recolor the drawn discs.
        radioButton.buttonTintList = null

        radioButton.setFont(boxStyle.textFont)
        radioButton.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(boxStyle.selectedTextColor.toInt(), boxStyle.textFont.color.toInt())
            )
        )
        // Mirrors the button and its text when the box style is right to left.
        radioButton.layoutDirection = if (boxStyle.isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }
}
