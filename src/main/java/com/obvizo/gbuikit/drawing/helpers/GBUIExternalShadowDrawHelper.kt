/*
 * Draws a drop shadow outside a rounded rectangle. setShadowPosition stores the bounds, rebuilds
 * the rounded path and refreshes the shadow layer on the inherited bgPaint. drawShadow then fills
 * that path with the paint while the shape itself is clipped away, so only the shadow outside the
 * edge is visible.
 */
package com.obvizo.gbuikit.drawing.helpers

import android.graphics.Canvas

import com.obvizo.gbuikit.GBUIKit
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIShadowShapeUtils
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.utils.GBUiUtils

class GBUIExternalShadowDrawHelper : GBUIAbsShadowDrawHelper() {

    override fun updatePaintShadow() {
        // The blur is given in dp and converted to pixels. It is clamped to at least 0.1f because
        // a radius of 0 makes setShadowLayer remove the shadow layer entirely.
        bgPaint.setShadowLayer(
            kotlin.math.max(GBUiUtils.convertDpToPixel(shadowBlurRadius, GBUIKit.getAppContext()).toFloat(), 0.1f),
            shadowDx,
            shadowDy,
            shadowColor
        )
    }
    override fun setShadowPosition(startX: Int,endX: Int,startY: Int,endY: Int,updatedRadius: Float) {
        mStartX=startX
        mEndX=endX
        mStartY=startY
        mEndY=endY
        // The corner radius comes from the inherited cornerRadius field.
        drawingPath=GBUIShadowShapeUtils.roundedRect2(
            left = mStartX.toFloat(),
            top = mStartY.toFloat(),
            right = mEndX.toFloat(),
            bottom = mEndY.toFloat(),
            radiusDp= cornerRadius,
        )
        updatePaintShadow()
    }
    override fun getShadowPosition(): GBUIShadow.ShadowPosition = GBUIShadow.ShadowPosition.EXTERNAL
    override fun drawShadow(canvas: Canvas) {
        drawingPath?.let { path ->
            canvas.save()
            // Clipping out the path hides the filled shape and leaves only the blur that falls
            // outside it. The save/restore pair keeps this clip from affecting later drawing on
            // the canvas.
            canvas.clipOutPath(path)
            canvas.drawPath(path, bgPaint)
            canvas.restore()
        }

    }
}
