/*
 * Draws an inner shadow as a blurred stroke around a rounded rectangle. setShadowPosition builds a
 * path larger than the bounds by a blur-based margin and shifts it by the shadow offset.
 * updatePaintShadow makes bgPaint a stroke as wide as the blur radius, with a blur mask.
 * drawShadow strokes the path, so the soft edge reaches in across the rectangle's border.
 */
package com.obvizo.gbuikit.drawing.helpers

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint

import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIShadowShapeUtils
import com.obvizo.gbuikit.styles.GBUIShadow

class GBUIInternalShadowDrawHelper : GBUIAbsShadowDrawHelper() {
    override fun setShadowPosition(
        startX: Int,
        endX: Int,
        startY: Int,
        endY: Int,
        updatedRadius: Float
    ) {
        // The path grows outward by blur/1.3 on every side. For example, with blur 13 the offset
        // is 10, so bounds (0,0,100,50) become (-10,-10,110,60) before the shift by
        // shadowDx/shadowDy.
        val offset = shadowBlurRadius / 1.3f
        drawingPath = GBUIShadowShapeUtils.roundedRect2(
            left = startX - offset,
            top = startY - offset,
            right = endX + offset,
            bottom = endY + offset,
            radiusDp = updatedRadius,
        ).also { path ->
            path.offset(shadowDx, shadowDy)
        }
    }
    override fun updatePaintShadow() {
        with(bgPaint) {
            color = shadowColor
            strokeWidth = shadowBlurRadius
            style = Paint.Style.STROKE

            // BlurMaskFilter needs a radius above zero, so the mask is only set for a positive
            // blur.
            if (shadowBlurRadius > 0) {
                maskFilter = BlurMaskFilter(shadowBlurRadius, BlurMaskFilter.Blur.NORMAL)
            }
        }
    }


    override fun getShadowPosition(): GBUIShadow.ShadowPosition = GBUIShadow.ShadowPosition.INTERNAL
    override fun drawShadow(canvas: Canvas) {
        drawingPath?.let { path ->
            canvas.drawPath(path, bgPaint)
        }
    }


}
