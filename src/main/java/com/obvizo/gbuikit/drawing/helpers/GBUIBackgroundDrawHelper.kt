/*
 * Paints a view's background in layers. An external shadow goes first, then the fill colour, then
 * a gradient drawable and a bitmap, both clipped to a rounded path, then an internal shadow. The
 * border is drawn on its own from onDrawForeground. onLayout must run before drawing because it
 * sets drawingBounds, and both the clip path and the scaled bitmap are derived from those bounds.
 * setShape, the borderSize setter and onLayout each rebuild clipPath, so the path always reflects
 * the latest radius and bounds. Shadow work goes to a helper object that setShadow picks by
 * position.
 */
package com.obvizo.gbuikit.drawing.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt

import com.obvizo.gbuikit.GBUIKit
import com.obvizo.gbuikit.drawing.data.GBUIBorderInfo
import com.obvizo.gbuikit.drawing.data.GBUIShapeInfo
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.getDpToPx
import kotlin.math.min

class GBUIBackgroundDrawHelper {

    /**
     * This is the requested radius. getCornerRadius caps it to the current bounds before any
     * drawing uses it.
     */
    private var cornerRadius: Float = 0f

    private var backgroundBitmap: Bitmap? = null
    private var backgroundDrawableObject: Drawable? = null
    /**
     * This is a copy of backgroundBitmap scaled to drawingBounds. It stays null while the bounds
     * are empty, and onLayout rebuilds it whenever its size differs from the bounds.
     */
    private var transformedBackgroundBitmap: Bitmap? = null
    private var shapeInfo = GBUIShapeInfo()
    private var borderInfo = GBUIBorderInfo()

    /**
     * This stays null until setShadow runs, and drawComponents then skips both shadow passes. Each
     * setShadow call replaces the helper.
     */
    var shadowHelper: GBUIAbsShadowDrawHelper? = null
        private set

    /**
     * A stroke straddles its line, so border lines are inset by half the stroke width to keep the
     * whole stroke inside the bounds. With integer division, a borderSize of 3 gives an offset of
     * 1.
     */
    private var borderOffset: Int = 0
    @ColorInt
    private var shadowOriginalRGBColor: Int? = null
    private var shadowOriginalOpacity: Float? = null
    @ColorInt
    var bgColor: Int = 0
        set(value) {
            field = value
            bgPaint.color = value
        }
    @ColorInt
    var borderColor: Int = 0
        set(value) {
            field = value
            borderPaint.color = value
        }
    /**
     * This scale type is fixed and is used every time the background bitmap is transformed to the
     * bounds.
     */
    val backgroundScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
    /**
     * The default is 1dp. The setter updates the stroke width and rebuilds the clip path.
     */
    var borderSize: Int = getDpToPx(1)
        set(value) {
            field = value
            borderPaint.strokeWidth = field.toFloat()
            updateClipPath()
            // The offset is updated only for positive sizes. A size of 0 needs no offset because
            // drawBorder returns early.
            if (field > 0)
                borderOffset = field / 2
        }
    /**
     * The property initializer does not run the bgColor setter, so this paint is given the colour
     * here directly.
     */
    private val bgPaint = Paint().apply {
        color = bgColor
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
    }
    private val borderPaint = Paint().apply {
        color = this@GBUIBackgroundDrawHelper.borderColor
        isAntiAlias = true
        isDither = true
        style = Paint.Style.STROKE
        strokeWidth = borderSize.toFloat()
    }
    private val bitmapPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        isFilterBitmap = true
    }
    /**
     * This stays an empty Rect until onLayout. While it is empty, the bitmap is not transformed
     * and the radius is not capped.
     */
    var drawingBounds: Rect = Rect()
        private set
    var clipPath: Path = Path()
        private set

    /**
     * The scaled copy is built only when the bounds are already known. Otherwise onLayout builds
     * it later from backgroundBitmap.
     */
    fun setBackgroundBitmap(value: Bitmap?) {
        backgroundBitmap = value
        transformedBackgroundBitmap =
            if (value != null && drawingBounds.width() > 0 && drawingBounds.height() > 0)
                GBUiUtils.getTransformedBitmap(value, drawingBounds.width(), drawingBounds.height(), backgroundScaleType)
            else null
    }

    fun setBackgroundDrawableObject(backgroundDrawableObject: Drawable?) {
        this.backgroundDrawableObject = backgroundDrawableObject
    }

    private fun setCornerRadius(value: Float) {
        cornerRadius = value
        updateClipPath()
    }

    /**
     * The radius is capped at half of the shorter side. For 100x40 bounds and a radius of 30, the
     * half-side is 20, so 20 is used. With a side of 41, integer division still gives 20. Empty
     * bounds return the radius unchanged.
     */
    private fun getCornerRadius(): Float {
        val actualDiameter = min(drawingBounds.width(), drawingBounds.height())
        return if (drawingBounds.isEmpty || cornerRadius <= actualDiameter / 2) {
            cornerRadius
        } else {
            (actualDiameter / 2).toFloat()
        }
    }

    fun setShadowOriginalRGBColor(@ColorInt shadowOriginalRGBColor: Int?) {
        this.shadowOriginalRGBColor = shadowOriginalRGBColor
    }

    fun setShadowOriginalOpacity(shadowOriginalOpacity: Float?) {
        this.shadowOriginalOpacity = shadowOriginalOpacity
    }

    /**
     * A null style clears the bitmap and the drawable and sets the colour to 0, which is
     * transparent. Otherwise both layers are cleared first, so an image or gradient from an
     * earlier style never lingers.
     */
    fun setBackground(backgroundStyle: GBUIBackgroundV2?) {

        if (backgroundStyle == null) {
            setBackgroundBitmap(null)
            setBackgroundDrawableObject(null)
            bgColor = 0
        } else {

            // The local bgColor shadows the property. It carries the opacity-adjusted colour into
            // the gradient and is assigned to the property last.
            val bgColor = GBUiUtils.addOpacityOnColor(backgroundStyle.color, backgroundStyle.opacity).toInt()
            setBackgroundBitmap(null)
            setBackgroundDrawableObject(null)

            backgroundStyle.image?.let {
                if (it.isValid)
                    setBackgroundBitmap(it.bitmap)
            }

            // When the image and the gradient are both valid, both are kept. The gradient is drawn
            // first and the bitmap is drawn over it.
            backgroundStyle.gradient?.let {
                if (it.isValid)
                    setBackgroundDrawableObject(
                        GBUiUtils.generateRectangleGradientBackground(
                            it,
                            bgColor,
                            0
                        )
                    )
            }

            this.bgColor = bgColor
        }
    }

    /**
     * The radius is also pushed into any existing shadow helper, so the shadow keeps matching the
     * rounded background.
     */
    fun setShape(shape: GBUIShape) {
        val radiusSize = GBUiUtils.getRadiusForShape(GBUIKit.appContext, shape)
        setCornerRadius(radiusSize)

        shadowHelper?.cornerRadius = radiusSize
    }

    /**
     * A fresh helper is built for the style's position, so its own position check passes and it
     * resets only when the style is disabled.
     */
    fun setShadow(shadow: GBUIShadow, shape: GBUIShape) {
        val shadowHelper = when (shadow.position) {
            GBUIShadow.ShadowPosition.EXTERNAL -> GBUIExternalShadowDrawHelper()
            GBUIShadow.ShadowPosition.INTERNAL -> GBUIInternalShadowDrawHelper()
        }

        shadowHelper.apply {
            setShadow(shadow, shape, borderSize)
            setShadowOriginalRGBColor(
                Color.rgb(
                    Color.red(shadowColor),
                    Color.green(shadowColor),
                    Color.blue(shadowColor)
                )
            )
            // Alpha is stored as a fraction. For example, an alpha of 128 gives about 0.502.
            setShadowOriginalOpacity(Color.alpha(shadowColor).toFloat() / 255)
        }

        this.shadowHelper = shadowHelper
    }

    //region drawing

    private fun roundedRect2(left: Float, top: Float, right: Float, bottom: Float, radius: Float): Path {
        // A negative radius is clamped to 0.
        val cornerRadius = if (radius < 0) 0f else radius
        return Path().apply {
            // The array holds x/y radius pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Any corner whose shapeInfo flag is off gets 0 and stays square.
            addRoundRect(
                RectF(left, top, right, bottom),
                floatArrayOf(
                    if (shapeInfo.shapeOnTopLeft) cornerRadius else 0f,
                    if (shapeInfo.shapeOnTopLeft) cornerRadius else 0f,
                    if (shapeInfo.shapeOnTopRight) cornerRadius else 0f,
                    if (shapeInfo.shapeOnTopRight) cornerRadius else 0f,
                    if (shapeInfo.shapeOnBottomRight) cornerRadius else 0f,
                    if (shapeInfo.shapeOnBottomRight) cornerRadius else 0f,
                    if (shapeInfo.shapeOnBottomLeft) cornerRadius else 0f,
                    if (shapeInfo.shapeOnBottomLeft) cornerRadius else 0f
                ),
                Path.Direction.CW
            )
        }
    }

    /**
     * Each enabled side is drawn as a straight line. Where a rounded corner joins two enabled
     * sides, both lines stop short by the capped radius and an arc closes the gap.
     */
    private fun drawBorder(canvas: Canvas) {
        if (borderSize == 0)
            return

        var xOffsetLeft = 0f
        if (borderInfo.drawLeft) {
            val offsetTop = if (borderInfo.drawTop && shapeInfo.shapeOnTopLeft) getCornerRadius() else 0f
            val offsetBottom = if (borderInfo.drawBottom && shapeInfo.shapeOnBottomLeft) getCornerRadius() else 0f
            // The top line later starts after the top-left arc, but only when the left side is
            // drawn as well.
            xOffsetLeft = offsetTop

            canvas.drawLine(
                (drawingBounds.left + borderOffset).toFloat(),
                drawingBounds.top + offsetTop,
                (drawingBounds.left + borderOffset).toFloat(),
                drawingBounds.bottom - offsetBottom,
                borderPaint
            )

            if (borderInfo.drawTop && shapeInfo.shapeOnTopLeft) {
                // The arc's bounding box is inset by borderOffset and has a side of 2*|radius -
                // borderOffset|. For radius 20 and offset 1, this gives a 38px box starting 1px
                // in. The sweep of 270 by -90 runs from the top edge round to the left edge.
                val extendedX = Math.abs(getCornerRadius() - borderOffset).toFloat()
                canvas.drawArc(
                    (drawingBounds.left + borderOffset).toFloat(),
                    (drawingBounds.top + borderOffset).toFloat(),
                    (drawingBounds.left + borderOffset + 2 * extendedX).toFloat(),
                    (drawingBounds.top + borderOffset + 2 * extendedX).toFloat(),
                    270f,
                    -90f,
                    false,
                    borderPaint
                )
            }
        }

        if (borderInfo.drawTop) {
            val offsetRight = if (borderInfo.drawRight && shapeInfo.shapeOnTopRight) getCornerRadius() else 0f

            canvas.drawLine(
                drawingBounds.left + xOffsetLeft,
                (drawingBounds.top + borderOffset).toFloat(),
                drawingBounds.right - offsetRight,
                (drawingBounds.top + borderOffset).toFloat(),
                borderPaint
            )

            if (borderInfo.drawRight && shapeInfo.shapeOnTopRight) {
                // Here the sweep runs from 0 by -90 and covers the top-right quarter.
                val extendedX = Math.abs(getCornerRadius() - borderOffset).toFloat()
                canvas.drawArc(
                    (drawingBounds.right - borderOffset).toFloat() - 2 * extendedX,
                    (drawingBounds.top + borderOffset).toFloat(),
                    (drawingBounds.right - borderOffset).toFloat(),
                    (drawingBounds.top + borderOffset).toFloat() + 2 * Math.abs(getCornerRadius() - borderOffset),
                    0f,
                    -90f,
                    false,
                    borderPaint
                )
            }

        }

        if (borderInfo.drawRight) {
            val yOffsetTop = if (borderInfo.drawTop && shapeInfo.shapeOnTopRight) getCornerRadius() else 0f
            val yOffsetBottom = if (borderInfo.drawBottom && shapeInfo.shapeOnBottomRight) getCornerRadius() else 0f

            canvas.drawLine(
                (drawingBounds.right - borderOffset).toFloat(),
                drawingBounds.top + yOffsetTop,
                (drawingBounds.right - borderOffset).toFloat(),
                drawingBounds.bottom - yOffsetBottom,
                borderPaint
            )

            // drawing arc
            if (borderInfo.drawBottom && shapeInfo.shapeOnBottomRight) {
                // Here the sweep runs from 0 by 90 and covers the bottom-right quarter.
                val extendedX = Math.abs(getCornerRadius() - borderOffset).toFloat()
                canvas.drawArc(
                    (drawingBounds.right - borderOffset).toFloat() - 2 * extendedX,
                    (drawingBounds.bottom - borderOffset).toFloat() - 2 * Math.abs(getCornerRadius() - borderOffset),
                    (drawingBounds.right - borderOffset).toFloat(),
                    (drawingBounds.bottom - borderOffset).toFloat(),
                    0f,
                    90f,
                    false,
                    borderPaint
                )
            }
        }

        if (borderInfo.drawBottom) {
            // The bottom line is shortened at each end only where that corner has an arc.
            val xOffsetLeftBottom = if (borderInfo.drawLeft && shapeInfo.shapeOnBottomLeft) getCornerRadius() else 0f
            val xOffsetRightBottom = if (borderInfo.drawRight && shapeInfo.shapeOnBottomRight) getCornerRadius() else 0f

            canvas.drawLine(
                drawingBounds.left + xOffsetLeftBottom,
                (drawingBounds.bottom - borderOffset).toFloat(),
                drawingBounds.right - xOffsetRightBottom,
                (drawingBounds.bottom - borderOffset).toFloat(),
                borderPaint
            )

            // draw bottom left arc
            if (borderInfo.drawLeft && shapeInfo.shapeOnBottomLeft) {
                // Here the sweep runs from 90 by 90 and covers the bottom-left quarter.
                val extendedX = Math.abs(getCornerRadius() - borderOffset).toFloat()
                canvas.drawArc(
                    (drawingBounds.left + borderOffset).toFloat(),
                    (drawingBounds.bottom - borderOffset).toFloat() - 2 * extendedX,
                    (drawingBounds.left + borderOffset).toFloat() + 2 * Math.abs(getCornerRadius() - borderOffset),
                    (drawingBounds.bottom - borderOffset).toFloat(),
                    90f,
                    90f,
                    false,
                    borderPaint
                )
            }
        }
    }

    /**
     * The order of the layers matters. An external shadow has to lie beneath the fill, and an
     * internal one has to lie over the fill and the images.
     */
    private fun drawComponents(canvas: Canvas, drawShadow: Boolean, drawBackground: Boolean) {

        if (drawShadow && shadowHelper?.getShadowPosition() == GBUIShadow.ShadowPosition.EXTERNAL) {
            shadowHelper?.let {
                // The bounds are passed in on every draw, so the shadow follows the latest layout.
                it.setShadowPosition(
                    drawingBounds.left,
                    drawingBounds.right,
                    drawingBounds.top,
                    drawingBounds.bottom,
                    it.cornerRadius
                )
                it.drawShadow(canvas)
            }
        }

        if (drawBackground) {
            canvas.drawPath(clipPath, bgPaint)

            // Each image layer is clipped to the rounded path between save and restore, so the
            // clip does not leak into later drawing.
            backgroundDrawableObject?.let {
                it.bounds = drawingBounds
                canvas.save()
                canvas.clipPath(clipPath)
                it.draw(canvas)
                canvas.restore()
            }

            backgroundBitmap?.let {
                canvas.save()
                canvas.clipPath(clipPath)
                // When no scaled copy exists yet, the original bitmap is scaled into the bounds at
                // draw time.
                canvas.drawBitmap(transformedBackgroundBitmap ?: it, null, drawingBounds, bitmapPaint)
                canvas.restore()
            }
        }

        if (drawShadow && shadowHelper?.getShadowPosition() == GBUIShadow.ShadowPosition.INTERNAL) {
            shadowHelper?.let {
                canvas.save()
                // The internal shadow is clipped to the same rounded path, so it stays inside the
                // background.
                canvas.clipPath(clipPath)
                it.setShadowPosition(
                    drawingBounds.left,
                    drawingBounds.right,
                    drawingBounds.top,
                    drawingBounds.bottom,
                    it.cornerRadius
                )
                it.drawShadow(canvas)
                canvas.restore()
            }
        }

    }

    /**
     * The path is built from the current bounds and the capped radius, so every caller has to set
     * the bounds or the radius first.
     */
    private fun updateClipPath() {
        clipPath = roundedRect2(
            drawingBounds.left.toFloat(),
            drawingBounds.top.toFloat(),
            drawingBounds.right.toFloat(),
            drawingBounds.bottom.toFloat(),
            getCornerRadius()
        )
    }

    fun onLayout(view: View) {
        // This uses the measured size with its origin at 0,0, so the drawing is in the view's own
        // coordinates.
        onLayout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
        drawingBounds = Rect(left, top, right, bottom)

        backgroundBitmap?.let { bitmap ->
            if (transformedBackgroundBitmap?.width != drawingBounds.width() || transformedBackgroundBitmap?.height != drawingBounds.height()) {
                transformedBackgroundBitmap =
                    GBUiUtils.getTransformedBitmap(bitmap, drawingBounds.width(), drawingBounds.height(), backgroundScaleType)
            }
        }

        updateClipPath()
    }

    /**
     * By default both the shadow and the background are drawn. Callers can skip either one.
     */
    fun onDraw(canvas: Canvas, drawShadow: Boolean = true, drawBackground: Boolean = true) {
        drawComponents(canvas, drawShadow, drawBackground)
    }

    /**
     * The border is drawn here rather than in onDraw, so it sits above whatever is drawn between
     * the two calls.
     */
    fun onDrawForeground(canvas: Canvas) {
        drawBorder(canvas)

    }
    //endregion

}
