/*
 * Draws the two boxes of a checkbox for GBUICheckBoxFieldStyle. The checked box is a size by size
 * bitmap filled with the on color inside rounded corners, with a white check mark stroked on top.
 * The unchecked box is a transparent rounded rectangle with a 1 dp outline of the off color. Both
 * take the corner radius that GBUICheckBoxFieldUtils gives for the style's shape, so the two
 * states have the same corners.
 */
package com.obvizo.gbuikit.components.checkboxfield.styles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.checkboxfield.utils.GBUICheckBoxFieldUtils
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Checkboxes drawn as an outline when unchecked, and filled with a white check mark when checked.
 */
class GBUICheckBoxFieldOutlinedStyle(view: GBUICheckBoxField, style: GBUISelectionBoxStyle) : GBUICheckBoxFieldStyle(view, style) {

    override fun createFieldCheckboxOnStateDrawable(c: Context, onColor: Int, size: Int): Drawable {
        val radius = GBUICheckBoxFieldUtils.getRadiusForShape(c, style.shape)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val fillPaint = Paint().apply {
            isAntiAlias = true
            color = onColor
        }
        // The rounded fill covers the whole bitmap, and its corners stay transparent.
        canvas.drawRoundRect(RectF(0f, 0f, size.toFloat(), size.toFloat()), radius, radius, fillPaint)

        val markPaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            // Inside apply, style is the Paint's own style, not the style field of this class.
            style = Paint.Style.STROKE
            // The line is an eighth of the box wide: a 48 px box gives a 6 px stroke.
            strokeWidth = size / 8f
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        val checkMark = Path().apply {
            // The points are fractions of size. For 48 px the mark runs from (12, 24) to (20.64,
            // 32.64) to (36, 15.84).
            moveTo(size * 0.25f, size * 0.5f)
            lineTo(size * 0.43f, size * 0.68f)
            lineTo(size * 0.75f, size * 0.33f)
        }
        canvas.drawPath(checkMark, markPaint)

        return BitmapDrawable(c.resources, bitmap)
    }

    override fun createFieldCheckboxOffStateDrawable(c: Context, offColor: Int, size: Int): GradientDrawable {
        val unselectedShape = GradientDrawable()
        unselectedShape.shape = GradientDrawable.RECTANGLE
        unselectedShape.cornerRadius = GBUICheckBoxFieldUtils.getRadiusForShape(c, style.shape)
        unselectedShape.setStroke(GBUiUtils.convertDpToPixel(1, c), offColor)
        unselectedShape.setColor(Color.TRANSPARENT)
        // This gives the shape the same intrinsic size as the checked bitmap, so the box keeps its
        // size when its state changes.
        unselectedShape.setSize(size, size)
        return unselectedShape
    }
}
