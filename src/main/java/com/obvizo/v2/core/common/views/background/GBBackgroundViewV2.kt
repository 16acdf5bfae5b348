/*
 * Draws a rectangular background with selectively rounded corners behind a single child, along
 * with an optional virtual shadow, a fill colour, shader or drawable, and a border made of lines
 * and arcs. Layout computes drawingBounds, either from the child or from the view's own measured
 * size, and rebuilds clipPath from it. Shadow and fill are drawn in onDraw, beneath the children,
 * while the border is drawn in onDrawForeground, above them. clipPath is shared by the shadow
 * clip-out, the background fill and the optional child clip. Alpha changes rescale the paints, the
 * shadow and the children together, without touching the stored colours.
 */
package com.obvizo.v2.core.common.views.background

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.core.view.children

import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

import kotlin.math.abs
import kotlin.math.min

open class GBBackgroundViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GBUISingleChildView(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * Assigning a radius rebuilds clipPath at once, so the fill and clip follow it; the border
     * reads clampedCornerRadius at draw time instead.
     */
    private var cornerRadius: Float = 0f
        set(value) {
            field = value
            updateClipPath()
        }

    var bgColor = Color.TRANSPARENT
        set(value) {
            field = value
            bgPaint.color = value
        }

    /**
     * A non-null drawable forces bgColor to transparent, so only the drawable shows over the fill
     * path; setting null leaves bgColor as it is.
     */
    var backgroundDrawableObject: Drawable? = null
        set(value) {
            field = value
            if (value != null) {
                bgColor = Color.TRANSPARENT
            }
        }

    var backgroundShapeInfo: GBBackgroundShapeInfo = GBBackgroundShapeInfo()

    var borderDrawInfo: GBBorderInfo = GBBorderInfo()
    var borderColor: Int = Color.TRANSPARENT
        set(value) {
            field = value
            borderPaint.color = value
        }

    /**
     * Only assignment runs this setter, so borderOffset stays 0 until borderSize is set
     * explicitly. Setting 0 leaves the previous borderOffset, but drawBorder then returns early.
     */
    var borderSize = getPx(1)
        set(value) {
            field = value
            borderPaint.strokeWidth = value.toFloat()
            updateClipPath()
            if (borderSize > 0) {
                borderOffset = borderSize / 2
            }
        }

    /**
     * Half the stroke width, used to inset lines and arcs so a centred stroke stays inside
     * drawingBounds: a width of 4 gives an offset of 2, and integer division turns 5 into 2.
     */
    private var borderOffset = 0

    /**
     * updateClipPath reads this value, so a later change of borderColor alone does not resize
     * clipPath until it is rebuilt.
     */
    val isBorderDisplayable : Boolean
        get() = borderSize > 0 && borderColor != Color.TRANSPARENT

    private val bgPaint = Paint().apply {
        color = bgColor
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val borderPaint = Paint().apply {
        color = borderColor
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = borderSize.toFloat()
    }

    /**
     * When true, drawChild clips every child to clipPath, so children are cut to the rounded
     * shape.
     */
    var shouldClipOnChild : Boolean = false

    /**
     * Chooses in onLayout between the child's bounds and the view's own
     * 0,0,measuredWidth,measuredHeight as the area to draw in.
     */
    var shouldDrawOnChild : Boolean = true

    /**
     * Every drawing step and clampedCornerRadius read this rectangle; onLayout refreshes it.
     */
    var drawingBounds: Rect = Rect()

    var virtualShadow : GBVirtualShadow? = null

    /**
     * Hold the shadow colour split into RGB and a 0 to 1 opacity, so setViewAlpha can rescale from
     * the original rather than from an already faded colour.
     */
    var shadowOriginalRGBColor: Int? = null
    var shadowOriginalOpacity: Float? = null

    /**
     * Rebuilt only by updateClipPath, on layout, a corner radius change or a border size change;
     * changes to backgroundShapeInfo show up on the next rebuild.
     */
    private var clipPath: Path = Path()

    init {
        // ViewGroups skip onDraw by default; without this line the shadow and background would
        // never be drawn.
        setWillNotDraw(false)
    }

    /**
     * The corner radius, but limited to MIN(height,width) / 2 when the drawing bounds are not empty
     */
    private val clampedCornerRadius: Float
        get() {
            // Integer halving: bounds of 100x41 give dimension 41 and a limit of 20, so a radius
            // of 30 becomes 20f, while 15 stays 15f. Empty bounds return the raw radius.
            val dimension = min(drawingBounds.width(), drawingBounds.height())
            return if (drawingBounds.isEmpty || cornerRadius <= dimension / 2) cornerRadius else (dimension / 2).toFloat()
        }

    fun setSettingsShape(shape: GBSettingsShape){
        cornerRadius = GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(shape))
    }

    /**
     * Replaces any previous shadow. The ARGB colour is split up: 0x80FF0000 gives the RGB of
     * 0xFF0000 and an opacity of 128/255, about 0.502.
     */
    fun setSettingsShadow(shadow: GBSettingsShadow, shape: GBSettingsShape){
        virtualShadow = GBVirtualShadow.newInstance(shadow, shape, borderSize)
        virtualShadow?.apply {
            shadowOriginalRGBColor = Color.rgb(
                (this.shadowColor shr 16) and 0xFF,
                (this.shadowColor shr 8) and 0xFF,
                (this.shadowColor) and 0xFF
            )
            shadowOriginalOpacity = ((this.shadowColor shr 24) and 0xFF) / 255f
        }
    }

    /**
     * Only the paints' alpha changes, not bgColor or borderColor, so repeated calls scale from the
     * stored colours. For example, a bg alpha of 200 with newAlpha 0.5 gives 100. Assigning
     * bgColor or borderColor later resets that paint's alpha to the colour's own.
     */
    fun setViewAlpha(newAlpha: Float){
        if(shadowOriginalRGBColor != null && shadowOriginalOpacity != null){
            virtualShadow?.apply {
                this.shadowColor = GBUiUtils.addOpacityOnColor(GBUIColor(shadowOriginalRGBColor!!), newAlpha * shadowOriginalOpacity!!).toInt()
            }
        }
        // Transparent colours are pinned to alpha 0 rather than scaled.
        val alphaOfBgColor = if (bgColor != Color.TRANSPARENT) (Color.alpha(bgColor) * newAlpha).toInt() else 0
        val alphaOfBorder = if (borderColor != Color.TRANSPARENT) (Color.alpha(borderColor) * newAlpha).toInt() else 0
        bgPaint.alpha = alphaOfBgColor
        borderPaint.alpha = alphaOfBorder
        // The view's own alpha is not changed here; each child receives newAlpha directly.
        children.forEach {
            it.alpha = newAlpha
        }
        invalidate()
    }

    /**
     * Becoming visible always restores full alpha, discarding any earlier setViewAlpha value.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if(visibility == View.VISIBLE) {
            setViewAlpha(1f)
        }
    }

    /**
     * Builds a path in which only the corners flagged in backgroundShapeInfo are rounded; border
     * flags are ignored here.
     */
    private fun roundedRect2(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        rx: Float
    ): Path {
        val path = Path()
        // A negative radius would be invalid for addRoundRect, so it is clamped to 0.
        val radius = if (rx < 0) 0f else rx
        val rect = RectF(left, top, right, bottom)

        val topLeft = if (backgroundShapeInfo.shapeOnTopLeft) radius else 0f
        val topRight = if (backgroundShapeInfo.shapeOnTopRight) radius else 0f

        val bottomRight = if (backgroundShapeInfo.shapeOnBottomRight) radius else 0f
        val bottomLeft = if (backgroundShapeInfo.shapeOnBottomLeft) radius else 0f

        // The array holds x,y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, matching clockwise order around the rect.
        path.addRoundRect(
            rect, floatArrayOf(
                topLeft, topLeft,

                topRight, topRight,

                bottomRight, bottomRight,
                bottomLeft, bottomLeft
            ), Path.Direction.CW
        )
        return path
    }

    /**
     * Each side is a straight line shortened at both ends by that corner's radius, and each
     * rounded corner is a quarter arc whose oval is inset by borderOffset. With a radius of 20 and
     * an offset of 2, the oval side is 2*18=36, so the arc ends at top+20, exactly where the left
     * line starts.
     */
    private fun drawBorder(canvas: Canvas) {
        if(borderSize == 0){
            return
        }
        var lineStartX : Float
        var lineEndX : Float

        var lineStartY : Float
        var lineEndY : Float

        // A corner counts as rounded only when both adjoining sides are drawn and the shape flag
        // is set; otherwise the lines run to the square corner.
        val radiusTopLeft = if(borderDrawInfo.drawLeft && borderDrawInfo.drawTop && backgroundShapeInfo.shapeOnTopLeft) clampedCornerRadius else 0f
        val radiusBottomLeft = if(borderDrawInfo.drawLeft && borderDrawInfo.drawBottom && backgroundShapeInfo.shapeOnBottomLeft) clampedCornerRadius else 0f
        val radiusTopRight = if(borderDrawInfo.drawTop && borderDrawInfo.drawRight && backgroundShapeInfo.shapeOnTopRight) clampedCornerRadius else 0f
        val radiusBottomRight = if(borderDrawInfo.drawBottom && borderDrawInfo.drawRight && backgroundShapeInfo.shapeOnBottomRight) clampedCornerRadius else 0f

        // Draw Left Border
        if(borderDrawInfo.drawLeft){
            // LEFT
            lineStartX = (drawingBounds.left + borderOffset).toFloat()
            // The line's ends use the unclamped edge plus the radius, with no inset, so they meet
            // the arc ends worked out above.
            lineStartY = drawingBounds.top.toFloat() + radiusTopLeft
            lineEndX = (drawingBounds.left + borderOffset).toFloat()
            lineEndY = drawingBounds.bottom.toFloat() - radiusBottomLeft

            canvas.drawLine(
                lineStartX,
                lineStartY,
                lineEndX,
                lineEndY,
                borderPaint
            )

            if(borderDrawInfo.drawTop && backgroundShapeInfo.shapeOnTopLeft){
                // CORNER TOP LEFT
                val cornerStartX = (drawingBounds.left + borderOffset).toFloat()
                val cornerStartY = (drawingBounds.top + borderOffset).toFloat()
                // The absolute value keeps the oval non-negative when the radius is smaller than
                // borderOffset; it then grows again instead of collapsing.
                val cornerEndX = drawingBounds.left.toFloat() + borderOffset + (abs(clampedCornerRadius - borderOffset) * 2)
                val cornerEndY = drawingBounds.top.toFloat() + borderOffset + (abs(clampedCornerRadius - borderOffset) * 2)
                canvas.drawArc(
                    cornerStartX,
                    cornerStartY,
                    cornerEndX,
                    cornerEndY,
                    180f,
                    90f,
                    false,
                    borderPaint
                )
            }
        }

        // Draw Top Border
        if(borderDrawInfo.drawTop){
            // TOP
            lineStartX = drawingBounds.left.toFloat() + radiusTopLeft
            lineStartY = (drawingBounds.top + borderOffset).toFloat()
            lineEndX = drawingBounds.right.toFloat() - radiusTopRight
            lineEndY = (drawingBounds.top + borderOffset).toFloat()

            canvas.drawLine(
                lineStartX,
                lineStartY,
                lineEndX,
                lineEndY,
                borderPaint
            )

            if(borderDrawInfo.drawRight && backgroundShapeInfo.shapeOnTopRight){
                // CORNER TOP RIGHT
                val cornerStartX = (drawingBounds.right - borderOffset).toFloat() - abs(clampedCornerRadius - borderOffset) * 2
                // Sweeping -90 from 0 degrees traces the arc from the right side up to the top.
                val cornerStartY = (drawingBounds.top + borderOffset).toFloat()
                val cornerEndX = (drawingBounds.right - borderOffset).toFloat()
                val cornerEndY = (drawingBounds.top + borderOffset).toFloat() + (abs(clampedCornerRadius - borderOffset) * 2)
                canvas.drawArc(
                    cornerStartX,
                    cornerStartY,
                    cornerEndX,
                    cornerEndY,
                    0f,
                    -90f,
                    false,
                    borderPaint
                )
            }
        }

        // Draw Right Border
        if(borderDrawInfo.drawRight){
            // RIGHT
            lineStartX = (drawingBounds.right - borderOffset).toFloat()
            lineStartY = drawingBounds.top.toFloat() + radiusTopRight
            lineEndX = (drawingBounds.right - borderOffset).toFloat()
            lineEndY = drawingBounds.bottom.toFloat() - radiusBottomRight

            canvas.drawLine(
                lineStartX,
                lineStartY,
                lineEndX,
                lineEndY,
                borderPaint
            )

            if(borderDrawInfo.drawBottom && backgroundShapeInfo.shapeOnBottomRight){
                // CORNER BOTTOM RIGHT
                val cornerStartX = (drawingBounds.right - borderOffset).toFloat() - abs(clampedCornerRadius - borderOffset) * 2
                // The bottom-right oval is anchored at the inset right and bottom edges and
                // extends up and left by twice the effective radius.
                val cornerStartY = (drawingBounds.bottom - borderOffset).toFloat() - abs(clampedCornerRadius - borderOffset) * 2
                val cornerEndX = (drawingBounds.right - borderOffset).toFloat()
                val cornerEndY = (drawingBounds.bottom - borderOffset).toFloat()
                canvas.drawArc(
                    cornerStartX,
                    cornerStartY,
                    cornerEndX,
                    cornerEndY,
                    0f,
                    90f,
                    false,
                    borderPaint
                )
            }
        }

        // Draw Bottom Border
        if(borderDrawInfo.drawBottom){
            // BOTTOM
            lineStartX = drawingBounds.left.toFloat() + radiusBottomLeft
            lineStartY = (drawingBounds.bottom - borderOffset).toFloat()
            lineEndX = drawingBounds.right.toFloat() - radiusBottomRight
            lineEndY = (drawingBounds.bottom - borderOffset).toFloat()

            canvas.drawLine(
                lineStartX,
                lineStartY,
                lineEndX,
                lineEndY,
                borderPaint
            )

            if(borderDrawInfo.drawLeft && backgroundShapeInfo.shapeOnBottomLeft){
                // CORNER BOTTOM LEFT
                val cornerStartX = (drawingBounds.left + borderOffset).toFloat()
                // Sweeping 90 from 90 degrees runs from the bottom to the left side, closing the
                // clockwise set of corners.
                val cornerStartY = (drawingBounds.bottom - borderOffset).toFloat() - abs(clampedCornerRadius - borderOffset) * 2
                val cornerEndX = (drawingBounds.left + borderOffset).toFloat() + (abs(clampedCornerRadius - borderOffset) * 2)
                val cornerEndY = (drawingBounds.bottom - borderOffset).toFloat()
                canvas.drawArc(
                    cornerStartX,
                    cornerStartY,
                    cornerEndX,
                    cornerEndY,
                    90f,
                    90f,
                    false,
                    borderPaint
                )
            }
        }
    }

    /**
     * The shadow is drawn before the fill, so the fill covers its inner edge, and the drawable is
     * drawn last, on top of the fill.
     */
    private fun drawComponents(canvas: Canvas){
        // DRAW SHADOW
        // Cutting our shape, so's it's not drawn over the actual element drawing.
        canvas.save()
        canvas.clipOutPath(clipPath)
        virtualShadow?.setShadowPosition(drawingBounds.left ,drawingBounds.right ,drawingBounds.top ,drawingBounds.bottom)
        virtualShadow?.onDraw(canvas)
        canvas.restore()

        // DRAW BACKGROUND
        canvas.drawPath(this.clipPath, this.bgPaint)
        // The drawable is stretched to drawingBounds and is not clipped to the rounded path.
        backgroundDrawableObject?.bounds = drawingBounds
        backgroundDrawableObject?.draw(canvas)
    }

    /**
     * When a border is shown, the radius is widened by the full borderSize, so a radius of 12 with
     * a 2px border gives 14.
     */
    private fun updateClipPath(){
        clipPath = roundedRect2(
            drawingBounds.left.toFloat(),
            drawingBounds.top.toFloat(),
            drawingBounds.right.toFloat(),
            drawingBounds.bottom.toFloat(),
            clampedCornerRadius + if(isBorderDisplayable) borderSize else 0
        )
    }

    /**
     * Runs after the parent has positioned the child, so the child's bounds are final before
     * clipPath is built from them.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        drawingBounds = if(shouldDrawOnChild && view != null){
            UiUtils.getViewBounds(view)
        }else{
            // This branch mutates and reuses the existing Rect instance instead of allocating a
            // new one.
            drawingBounds.apply {
                this.left = 0
                this.top = 0
                this.right = measuredWidth
                this.bottom = measuredHeight
            }
        }
        updateClipPath()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawComponents(canvas)
    }

    /**
     * The foreground runs after the children are drawn, so the border always sits above them.
     */
    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        drawBorder(canvas)
    }

    /**
     * Saves and restores around the clip, so it affects only this child and not the foreground
     * border.
     */
    override fun drawChild(canvas: Canvas, child: View?, drawingTime: Long): Boolean {
        if(shouldClipOnChild){
            canvas.save()
            canvas.clipPath(this.clipPath)
            val draw = super.drawChild(canvas, child, drawingTime)
            canvas.restore()
            return draw
        }else{
            return super.drawChild(canvas, child, drawingTime)
        }
    }

    /**
     * -1 as a colour is opaque white; the paint then keeps full alpha, so the shader is drawn
     * opaque and setViewAlpha can scale it. Assigning bgColor later replaces the colour but not
     * the shader.
     */
    fun setBackgroundShader(shader: Shader) {
        bgPaint.shader = shader
        bgColor = -1
    }
}
