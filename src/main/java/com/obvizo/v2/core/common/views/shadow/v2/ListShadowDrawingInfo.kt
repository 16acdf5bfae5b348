/*
 * List form of the shadow info. The shadow takes its width from a child and runs from the first
 * child's top down to the last child's bottom, inset by the paddings.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Rect
import android.view.ViewGroup
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowBounds
import com.obvizo.v2.core.data.models.GBPadding

class ListShadowDrawingInfo(
        virtualShadow: GBVirtualShadow? = null,
        firstChildBounds: Rect? = null,
        lastChildBounds: Rect? = null,
        paddings: GBPadding = GBPadding()
) : AbsShadowDrawingInfo(virtualShadow, firstChildBounds, lastChildBounds, paddings) {

    override fun resetShadowBounds() {
        firstChildBounds = null
        lastChildBounds = null
    }

    /**
     * When both rects are set, the last child's horizontal edges overwrite the first child's. With
     * only the first child known, the bottom stays at the default below the parent, so the shadow
     * runs past the visible area; with only the last child known, the top stays above it.
     */
    override fun calculateShadowBounds(shadowBounds: ShadowBounds, parent: ViewGroup): ShadowBounds {
        firstChildBounds?.let {
            shadowBounds.startX = it.left + paddings.paddingLeft
            shadowBounds.endX = it.right - paddings.paddingRight
            shadowBounds.startY = it.top + paddings.paddingTop
        }
        lastChildBounds?.let {
            shadowBounds.startX = it.left + paddings.paddingLeft
            shadowBounds.endX = it.right - paddings.paddingRight
            shadowBounds.endY = it.bottom - paddings.paddingBottom
        }

        return shadowBounds
    }
}
