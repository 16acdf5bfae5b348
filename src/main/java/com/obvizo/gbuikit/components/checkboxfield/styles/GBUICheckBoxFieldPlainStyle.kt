/*
 * Supplies the plain look for a GBUICheckBoxField. The checked state is a square of the on color
 * with the check marker bitmap drawn over it, and the unchecked state is a solid rectangle of the
 * off color. Both states take their corner radius from GBUICheckBoxFieldUtils.getRadiusForShape
 * for style.shape, so they share an outline at the same size.
 */
package com.obvizo.gbuikit.components.checkboxfield.styles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.checkboxfield.utils.GBUICheckBoxFieldUtils
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

class GBUICheckBoxFieldPlainStyle(view: GBUICheckBoxField, style: GBUISelectionBoxStyle,) : GBUICheckBoxFieldStyle(view, style) {

    override fun getDefaultUnselectedColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.checkbox_unselected_color_plain)
    }

    override fun createFieldCheckboxOnStateDrawable(
        c: Context,
        onColor: Int,
        size: Int,
    ): Drawable {
        // Scale the check mark bitmap to the requested size
        var bitmap = (ContextCompat.getDrawable(c, R.drawable.checkbox_marker) as BitmapDrawable).bitmap
        // The marker is stretched to a size by size square, whatever its own proportions.
        bitmap =  Bitmap.createScaledBitmap(bitmap, size, size, true)
        // Density 0 means no density, so the bitmap is not rescaled for the screen when drawn.
        bitmap.density = 0

        // Color Bitmap
        var coloredBitmap : Bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
        // The canvas is filled with onColor first and the marker drawn on top with an identity
        // matrix, so transparent parts of the marker show the on color.
        val canvas = Canvas(coloredBitmap)
        canvas.drawColor(onColor)
        canvas.drawBitmap(bitmap, Matrix(), Paint())


        // Add rounded corners
        val radius = GBUICheckBoxFieldUtils.getRadiusForShape(c, style.shape)
        coloredBitmap = GBUICheckBoxFieldUtils.getRoundedCornerBitmap(coloredBitmap, radius, false)

        return BitmapDrawable(c.resources, coloredBitmap)
    }

    override fun createFieldCheckboxOffStateDrawable(
        c: Context,
        offColor: Int,
        size: Int,
    ): GradientDrawable {
        // Unlike the checked state, this is a vector shape, so its corners come from cornerRadius
        // and not from clipping a bitmap.
        val selectedShape = GradientDrawable()
        selectedShape.shape = GradientDrawable.RECTANGLE
        selectedShape.cornerRadius = GBUICheckBoxFieldUtils.getRadiusForShape(c, style.shape)
        selectedShape.setColor(offColor)
        selectedShape.setSize(size, size)
        return selectedShape
    }

}
