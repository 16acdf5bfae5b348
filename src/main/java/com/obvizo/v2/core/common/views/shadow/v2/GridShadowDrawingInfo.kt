/*
 * Grid form of the shadow info. The horizontal edges come from the first and last column bounds,
 * and the vertical edges come from the first and last child bounds, each inset by the matching
 * padding. Callers set these rects from outside, and resetShadowBounds clears them all.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Rect
import android.view.ViewGroup
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowBounds
import com.obvizo.v2.core.data.models.GBPadding

class GridShadowDrawingInfo(
        virtualShadow: GBVirtualShadow? = null,
        firstChildBounds: Rect? = null,
        lastChildBounds: Rect? = null,
        paddings: GBPadding = GBPadding(),
        private var firstColumnBounds: Rect? = null,
        private var lastColumnBounds: Rect? = null
) : AbsShadowDrawingInfo(virtualShadow, firstChildBounds, lastChildBounds, paddings) {

    /**
     * Set from outside before getShadowBounds is called; null leaves the left edge at the
     * parent-based default.
     */
    fun setFirstColumnBounds(firstColumnBounds: Rect?) {
        this.firstColumnBounds = firstColumnBounds
    }

    fun setLastColumnBounds(lastColumnBounds: Rect?) {
        this.lastColumnBounds = lastColumnBounds
    }

    /**
     * All four rects are cleared, so a grid that has left the screen does not keep old edges when
     * it is calculated again.
     */
    override fun resetShadowBounds() {
        firstChildBounds = null
        lastChildBounds = null
        firstColumnBounds = null
        lastColumnBounds = null
    }

    /**
     * An edge is replaced only when its source rect is set. For example, a first column with left
     * 16 and paddingLeft 8 gives startX 24, while a missing last column keeps endX at the parent's
     * width.
     */
    override fun calculateShadowBounds(shadowBounds: ShadowBounds, parent: ViewGroup): ShadowBounds {
        firstColumnBounds?.let {
            shadowBounds.startX = it.left + paddings.paddingLeft
        }
        lastColumnBounds?.let {
            shadowBounds.endX = it.right - paddings.paddingRight
        }

        firstChildBounds?.let {
            shadowBounds.startY = it.top + paddings.paddingTop
        }
        lastChildBounds?.let {
            shadowBounds.endY = it.bottom - paddings.paddingBottom
        }

        return shadowBounds
    }
}
