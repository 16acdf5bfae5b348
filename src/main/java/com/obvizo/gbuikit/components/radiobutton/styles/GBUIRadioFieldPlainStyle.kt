/*
 * Draws the unselected radio button as a plain disc filled with a light color from the resources,
 * not the style's color. The selected disc is left to GBUIRadioFieldStyle.
 */
package com.obvizo.gbuikit.components.radiobutton.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

/**
 * Radio buttons filled with a light color when unselected.
 */
class GBUIRadioFieldPlainStyle(view: GBUIRadioField, boxStyle: GBUISelectionBoxStyle) : GBUIRadioFieldStyle(view, boxStyle) {

    override fun getDefaultUnselectedColor(context: Context): Int {
        // This overrides the style's color, so the off color passed to the drawable below comes
        // from this resource.
        return ContextCompat.getColor(context, R.color.gbui_radio_unselected_color_plain)
    }

    override fun createFieldRadioOffStateDrawable(c: Context, offColor: Int, size: Int): GradientDrawable {
        val unselectedShape = GradientDrawable()
        // The disc is filled with no outline, at the same size as the selected disc.
        unselectedShape.shape = GradientDrawable.OVAL
        unselectedShape.setColor(offColor)
        unselectedShape.setSize(size, size)
        return unselectedShape
    }
}
