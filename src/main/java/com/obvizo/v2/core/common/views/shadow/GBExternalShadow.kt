package com.obvizo.v2.core.common.views.shadow

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/**
 * A view drawing the external shadow of another view: it is laid out like the view (see [setViewLayoutParams])
 * and draws, around its own bounds, the shadow of the settings. The shadow overflows the bounds, so the parents
 * must not clip their children.
 */
class GBExternalShadow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mVirtualShadow: GBVirtualShadow? = null

    private var mClearBackgroundEnabled = false

    private var mViewLayoutParams: ViewGroup.LayoutParams? = null

    /**
     * The layout params of the view casting the shadow.
     */
    var viewLayoutParams: ViewGroup.LayoutParams?
        get() = mViewLayoutParams
        /**
         * The JVM name avoids a clash between this generated setter and the explicit
         * setViewLayoutParams, which has the same signature.
         */
        @JvmName("assignViewLayoutParams") set(value) = setViewLayoutParams(value)

    /**
     * Gives the layout params of the view casting the shadow: this view takes its size.
     */
    fun setViewLayoutParams(params: ViewGroup.LayoutParams?) {
        mViewLayoutParams = params
        val ownParams = layoutParams
        // The size is copied only when this view already has layout params. Otherwise only the
        // params are kept, and this must be called again once the view is attached.
        if (params != null && ownParams != null) {
            ownParams.width = params.width
            ownParams.height = params.height
            // Reassigning layoutParams requests a new layout; changing the fields alone would not.
            layoutParams = ownParams
        }
    }

    /**
     * Gives this view the margins of the view casting the shadow, so that it is placed like it.
     */
    fun updateViewMargins() {
        // Only margin layout params carry margins. With any other kind, on either side, nothing
        // changes.
        val viewParams = mViewLayoutParams as? ViewGroup.MarginLayoutParams ?: return
        val ownParams = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        ownParams.setMargins(viewParams.leftMargin, viewParams.topMargin, viewParams.rightMargin, viewParams.bottomMargin)
        layoutParams = ownParams
    }

    /**
     * Sets the shadow to draw, around the given shape.
     */
    fun setGBSettingsShadow(shadow: GBSettingsShadow?, shape: GBSettingsShape?) {
        mVirtualShadow = GBVirtualShadow.newInstance(shadow, shape, 0)
        invalidate()
    }

    /**
     * When enabled, nothing is drawn inside the shape: only the shadow around it.
     */
    fun setClearBackgroundEnabled(enabled: Boolean) {
        mClearBackgroundEnabled = enabled
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val shadow = mVirtualShadow ?: return
        // The shadow is placed on this view's current bounds at every draw, so size changes are
        // followed.
        shadow.setShadowPosition(0, width, 0, height)
        // save/restore keeps the clip below limited to this draw.
        canvas.save()
        if (mClearBackgroundEnabled) {
            // Cutting out the shape keeps its inside transparent. Canvas.clipOutPath exists from
            // API level 26.
            shadow.shadowPath?.let { canvas.clipOutPath(it) }
        }
        shadow.onDraw(canvas)
        canvas.restore()
    }
}
