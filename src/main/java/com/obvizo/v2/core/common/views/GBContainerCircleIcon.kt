/*
 * Draws its children clipped to the largest circle centered in the view; the circle is rebuilt on
 * each size change and applied before each child is drawn.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.obvizo.v2.core.common.viewgroups.GBFrameLayout

class GBContainerCircleIcon(context: Context, attr: AttributeSet?, defStyle: Int) : GBFrameLayout(context, attr, defStyle) {
    private var clipPath = Path()

    //region constructor
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context) : this(context, null)
    //endregion

    //region Overrides
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        // For a 100 by 60 view the circle is centered at 50,30 with radius 30, so it always fits
        // the shorter side.
        clipPath.addCircle(w / 2f, h / 2f, minOf(w, h) / 2f, Path.Direction.CW)
    }

    // Clips the child views to the clip path.
    override fun drawChild(canvas: Canvas, child: View?, drawingTime: Long): Boolean {
        canvas.clipPath(clipPath)
        return super.drawChild(canvas, child, drawingTime)
    }
    //endregion
}
