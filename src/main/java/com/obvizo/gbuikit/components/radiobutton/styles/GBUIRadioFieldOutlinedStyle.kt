/*
 * Gives an unchecked GBUIRadioField a hollow look: a transparent shape with a one-dp outline in
 * the off color.
 */
package com.obvizo.gbuikit.components.radiobutton.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUiUtils

class GBUIRadioFieldOutlinedStyle(view: GBUIRadioField, boxStyle: GBUISelectionBoxStyle) : GBUIRadioFieldStyle(view, boxStyle) {

    override fun createFieldRadioOffStateDrawable(
        c: Context,
        offColor: Int,
        size: Int,
    ): GradientDrawable {
        val selectedShape = GradientDrawable()
        selectedShape.shape = GradientDrawable.RECTANGLE
        // The radius comes from Integer.MAX_VALUE dp, far beyond the shape's size.
        // GradientDrawable limits it to half the shorter side, so with size 48 px the radius
        // becomes 24 px and the square draws as a circle.
        selectedShape.cornerRadius = GBUiUtils.convertDpToPixel(Integer.MAX_VALUE, c).toFloat()
        selectedShape.setStroke(GBUiUtils.convertDpToPixel(1, c), offColor)
        selectedShape.setColor(Color.TRANSPARENT)
        selectedShape.setSize(size, size)
        return selectedShape
    }

}
