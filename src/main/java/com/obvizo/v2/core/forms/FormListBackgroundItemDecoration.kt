/*
 * Draws one shared shadow, background fill and border behind a run of form rows in a RecyclerView.
 * On each onDraw it scans the attached children for ShadowDecorator views marked first or last. It
 * records their bounds and paddings in a ListShadowDrawingInfo, derives a rectangle, positions the
 * virtual shadow there, draws the shadow outside the shadow path, then fills and strokes that
 * path. The drawing info is kept between frames, so bounds captured earlier are still used after
 * that row scrolls away.
 */
package com.obvizo.v2.core.forms

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.ListShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator

class FormListBackgroundItemDecoration(
    private val backgroundColor: Int,
    private val borderColor: Int?
) : RecyclerView.ItemDecoration() {

    private val bgPaint: Paint
    private val borderPaint: Paint
    private var borderSize: Int = getPx(1)
    private var shadowDrawingInfo: AbsShadowDrawingInfo?
    private var shouldDisableShadow: Boolean = false

    init {
        bgPaint = Paint().apply {
                color = backgroundColor
                isAntiAlias = true
                style = Paint.Style.FILL
            }

        borderPaint = Paint().apply {
                // With a null borderColor the stroke paint keeps Paint's default color and is
                // still drawn.
                borderColor?.let {
                    color = it
                }
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = borderSize.toFloat()
            }

        shadowDrawingInfo = null
        // On devices below API 28 the shadow itself is skipped, but the background and border are
        // still drawn.
        if (!Utils.hasPie_API28()) {
            shouldDisableShadow = true
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        var hasStartingShadow = false
        var hasEndingShadow = false

        parent.layoutManager?.let {
            // These are child indices from 0 to childCount - 1 covering every attached child, not
            // adapter positions.
            val firstVisibleItem = 0
            val lastVisibleItem = parent.childCount

            for (i in firstVisibleItem until lastVisibleItem) {
                val child = parent.getChildAt(i)
                if (child is ShadowDecorator) {
                    val shadowDecorator = child as ShadowDecorator
                    val shadowInfo = shadowDecorator.globalShadowListInfo
                    if (shadowInfo != null && (shadowInfo.isFirst || shadowInfo.isLast)) {
                        // Created on the first qualifying child and reused afterwards; the virtual
                        // shadow is also taken only once.
                        shadowDrawingInfo = shadowDrawingInfo ?: ListShadowDrawingInfo()
                        shadowDrawingInfo?.takeIf { it.virtualShadow == null }?.run {
                            virtualShadow = shadowDecorator.globalVirtualShadow
                        }
                        shadowDrawingInfo?.paddings = shadowInfo.paddings

                        if (shadowInfo.isFirst) {
                            shadowDrawingInfo?.firstChildBounds = UiUtils.getViewBounds(child)
                            hasStartingShadow = true
                        }
                        if (shadowInfo.isLast) {
                            shadowDrawingInfo?.lastChildBounds = UiUtils.getViewBounds(child)
                            hasEndingShadow = true
                        }
                    }
                }
            }
        }

        shadowDrawingInfo?.let { shadowDrawingInfo ->
            var shadowTop = -parent.measuredHeight
            var shadowBottom = 2 * parent.measuredHeight
            var shadowLeft = 0
            var shadowRight = parent.measuredWidth

            // Bounds may come from an earlier frame, but the top is used only when the first row
            // was seen in this pass.
            shadowDrawingInfo.firstChildBounds?.let { room ->
                shadowLeft = room.left + shadowDrawingInfo.paddings.paddingLeft
                shadowRight = room.right - shadowDrawingInfo.paddings.paddingRight
                if (hasStartingShadow) {
                    shadowTop = room.top + shadowDrawingInfo.paddings.paddingTop
                }
            }

            // When both are known, the last row's horizontal bounds override those of the first
            // row.
            shadowDrawingInfo.lastChildBounds?.let { room ->
                shadowLeft = room.left + shadowDrawingInfo.paddings.paddingLeft
                shadowRight = room.right - shadowDrawingInfo.paddings.paddingRight
                if (hasEndingShadow) {
                    shadowBottom = room.bottom - shadowDrawingInfo.paddings.paddingBottom
                }
            }

            shadowDrawingInfo.virtualShadow?.setShadowPosition(
                shadowLeft,
                shadowRight,
                shadowTop,
                shadowBottom
            )

            // Clipping out the path keeps the shadow from darkening the area inside the shape.
            // Restoring removes that clip before the fill below.
            c.save()
            shadowDrawingInfo.virtualShadow?.shadowPath?.let { c.clipOutPath(it) }

            if (!shouldDisableShadow) {
                shadowDrawingInfo.virtualShadow?.onDraw(c)
            }
            c.restore()

            // The fill is drawn first, so the border stroke lands on top of it.
            shadowDrawingInfo.virtualShadow?.shadowPath?.let {
                c.drawPath(it, bgPaint)
                c.drawPath(it, borderPaint)
            }
        }
    }

}
