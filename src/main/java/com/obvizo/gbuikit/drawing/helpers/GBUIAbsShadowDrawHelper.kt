/*
 * Holds the shadow settings shared by the concrete shadow helpers. setShadow turns a GBUIShadow
 * style into a pixel offset, a blur radius and a colour, then calls the subclass hook
 * updatePaintShadow. Drawing code later passes the current bounds through setShadowPosition and
 * then calls drawShadow. Each subclass reports the one position it handles, and a style for any
 * other position leaves the colour transparent.
 */
package com.obvizo.gbuikit.drawing.helpers

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path

import com.obvizo.gbuikit.GBUIKit
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

abstract class GBUIAbsShadowDrawHelper {

    protected val DEFAULT_COLOR: Int = Color.TRANSPARENT

    var shadowColor: Int = DEFAULT_COLOR
        private set
    var shadowDx: Float = 0f
        private set
    var shadowDy: Float = 0f
        private set
    var shadowBlurRadius: Float = 0f
        private set
    var cornerRadius: Float = 0f

    private var borderSize: Int = 0

    var drawingPath: Path? = null
        protected set
    protected val bgPaint = Paint().apply {
        color = DEFAULT_COLOR
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    protected var mStartX: Int = 0
    protected var mStartY: Int = 0
    protected var mEndX: Int = 0
    protected var mEndY: Int = 0

    abstract fun getShadowPosition(): GBUIShadow.ShadowPosition

    abstract fun drawShadow(canvas: Canvas)

    abstract fun updatePaintShadow()

    abstract fun setShadowPosition(
            startX: Int,
            endX: Int,
            startY: Int,
            endY: Int,
            updatedRadius: Float
    )

    fun setShadow(shadow: GBUIShadow, shape: GBUIShape, borderSize: Int) {
        cornerRadius = GBUiUtils.getRadiusForShape(GBUIKit.appContext, shape)
        this.borderSize = borderSize

        // A disabled style, or one meant for the other position, sets the colour to transparent
        // and zeroes the blur and the vertical offset. It then returns before updatePaintShadow
        // can run.
        if (!shadow.enabled || shadow.position != getShadowPosition()) {
            shadowColor = DEFAULT_COLOR
            shadowBlurRadius = 0f
            shadowDy = 0f

            return
        }

        // An opacity of exactly 1 is passed on as 0.99. Every other value passes through
        // unchanged.
        val opacity = if (shadow.opacity == 1f) {
            0.99f
        } else {
            shadow.opacity
        }

        shadowColor = GBUiUtils.addOpacityOnColor(shadow.color, opacity).toInt()
        // Both offsets are converted from dp to pixels. A null offset throws here through the
        // non-null assertion.
        shadowDy = GBUiUtils.convertDpToPixel(shadow.offset?.y!!, GBUIKit.appContext).toFloat()
        shadowDx = GBUiUtils.convertDpToPixel(shadow.offset?.x!!, GBUIKit.appContext).toFloat()
        shadowBlurRadius = GBUiUtils.convertDpToPixel(shadow.blur, GBUIKit.appContext).toFloat()

        // This subclass hook runs only after colour, offsets and blur have all been set.
        updatePaintShadow()
    }

}
