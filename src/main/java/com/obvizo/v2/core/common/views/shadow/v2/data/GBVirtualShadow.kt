/*
 * Holds one rounded-rectangle shadow and draws it onto a canvas. Settings models pass through
 * setShadow, which turns them into a colour, offsets and a blur radius. Each of those shadow
 * property setters pushes all four current values into the shared fill paint's shadow layer.
 * setShadowPosition must run after setShadow, because it builds the path from the corner radius
 * and border stored there. onDraw draws nothing until that path exists.
 */
package com.obvizo.v2.core.common.views.shadow.v2.data

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIShadowShapeUtils
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

class GBVirtualShadow private constructor() {
    private var borderSize = 0
    private var DEFAULT_COLOR = 0
    private var backgroundClr = 0
    /**
     * Created while backgroundClr is still 0, so the fill colour is 0; the init block's later
     * assignment to backgroundClr does not reach this paint.
     */
    private val bgPaint: Paint = Paint().also {
        it.color = backgroundClr
        it.isAntiAlias = true
        it.style = Paint.Style.FILL
    }
    var cornerRadius = 0f
        private set
    /**
     * Each of the four shadow setters reapplies all four current values to bgPaint, so after a run
     * of assignments the paint holds the last complete set.
     */
    var shadowRadius = 0f
        set(shadowRadius) {
            field = shadowRadius
            updatePaintShadow(
                shadowRadius,
                shadowDx,
                shadowDy,
                shadowColor
            )
        }
    var shadowDy = 0f
        set(shadowDy) {
            field = shadowDy
            updatePaintShadow(
                shadowRadius,
                shadowDx,
                shadowDy,
                shadowColor
            )
        }
    var shadowColor = DEFAULT_COLOR
        set(shadowColor) {
            field = shadowColor
            updatePaintShadow(
                shadowRadius,
                shadowDx,
                shadowDy,
                shadowColor
            )
        }
    var shadowDx = 0f
        set(shadowDx) {
            field = shadowDx
            updatePaintShadow(
                shadowRadius,
                shadowDx,
                shadowDy,
                shadowColor
            )
        }

    private var mStartX = 0
    private var mEndX = 0
    private var mStartY = 0
    private var mEndY = 0
    /**
     * Null until setShadowPosition runs; onDraw skips drawing while it is null.
     */
    var shadowPath: Path? = null
        private set

    init {
        backgroundClr = DEFAULT_COLOR
    }

    fun setShadowPosition(startX: Int, endX: Int, startY: Int, endY: Int) {
        mStartX = startX
        mEndX = endX
        mStartY = startY
        mEndY = endY

        // A rounded shadow is widened by half the border so it follows the border's outer edge
        val finalRadius =
            if (cornerRadius > 0) this.cornerRadius + this.borderSize / 2 else cornerRadius

        // Example: cornerRadius 8 and border 3 give 8 + 3/2 = 9, since the integer half drops the
        // remainder; a zero radius keeps square corners whatever the border.
        shadowPath = GBUIShadowShapeUtils.roundedRect2(
            startX,
            startY,
            endX,
            endY,
            finalRadius
        )
        updatePaintShadow()
    }

    private fun updatePaintShadow() {
        updatePaintShadow(
            shadowRadius,
            shadowDx,
            shadowDy,
            shadowColor
        )
    }

    private fun updatePaintShadow(radius: Float, dX: Float, dY: Float, color: Int) {
        // Android removes the shadow layer when radius is 0, which is how the disabled branch of
        // setShadow turns the shadow off.
        bgPaint.setShadowLayer(radius, dX, dY, color)
    }

    fun onDraw(canvas: Canvas) {
        val path = shadowPath
        if (path != null) {
            canvas.drawPath(path, bgPaint)
        }
    }

    /**
     * Does nothing when shadow is null; a null shape is replaced by a default GBSettingsShape
     * before conversion.
     */
    fun setShadow(shadow: GBSettingsShadow?, shape: GBSettingsShape?, border: Int) {
        if (shadow != null) GBUISettingsHelper.buildGBUIShadow(shadow)
            .let { shadow ->
                setShadow(
                    shadow = shadow,
                    shape = GBUISettingsHelper.buildGBUIShape(shape ?: GBSettingsShape()),
                    border = border
                )
            }
    }

    fun setShadow(shadow: GBUIShadow, shape: GBUIShape, border: Int) {
        // Only setShadowPosition reads this, when it builds the path, so a changed shape shows
        // only after setShadowPosition is called again.
        cornerRadius =
            GBUiUtils.getRadiusForShape(context = GBApplication.getAppContext(), shape = shape)
        borderSize = border
        when {
            shadow.enabled && shadow.position == GBUIShadow.ShadowPosition.EXTERNAL -> {
                // Each assignment here triggers setShadowLayer, and the paint holds all new values
                // only after shadowRadius, the last one. An opacity of exactly 1 is passed on as
                // 0.99.
                shadowColor = GBUiUtils.addOpacityOnColor(
                    shadow.color,
                    if (shadow.opacity == 1f) 0.99f else shadow.opacity
                ).toInt()
                // The offset must be present: the !! throws a NullPointerException when it is
                // null.
                shadowDy = GBUiUtils.convertDpToPixel(
                    dp = shadow.offset?.y!!,
                    context = GBApplication.getAppContext()
                ).toFloat()
                shadowDx = GBUiUtils.convertDpToPixel(
                    dp = shadow.offset?.x!!,
                    context = GBApplication.getAppContext()
                ).toFloat()
                // The 0.1 floor keeps the radius above 0, so an enabled shadow with zero blur
                // keeps its layer instead of having it removed.
                shadowRadius = Math.max(
                    GBUiUtils.convertDpToPixel(dp = shadow.blur, context = GBApplication.getAppContext()).toFloat(),
                    0.1f
                )
            }
            else -> {
                shadowColor = 0
                shadowRadius = 0f
                shadowDy = 0f
            }
        }
    }

    companion object {
        /**
         * Returns null if either settings object is null. A returned instance still needs
         * setShadowPosition before it draws anything.
         */
        fun newInstance(
            shadow: GBSettingsShadow?,
            shape: GBSettingsShape?,
            borderSize: Int
        ): GBVirtualShadow? {
            if(shadow == null || shape == null)
                return null
            val gbVirtualShadow = GBVirtualShadow()
            gbVirtualShadow.setShadow(
                shadow = shadow,
                shape = shape,
                border = borderSize
            )
            return gbVirtualShadow
        }
    }
}
