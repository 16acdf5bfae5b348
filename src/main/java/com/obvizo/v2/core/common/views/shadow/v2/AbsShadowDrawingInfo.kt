/*
 * Holds what one shared shadow needs: the shadow itself, the edge child bounds and the paddings.
 * Subclasses decide how those bounds narrow a default area built from the parent.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Rect
import android.view.ViewGroup
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowBounds
import com.obvizo.v2.core.data.models.GBPadding

abstract class AbsShadowDrawingInfo(
        var virtualShadow: GBVirtualShadow? = null,
        var firstChildBounds: Rect? = null,
        var lastChildBounds: Rect? = null,
        var paddings: GBPadding = GBPadding()
) {

    abstract fun resetShadowBounds()

    /**
     * Implementations overwrite fields of the given bounds and return that same object.
     */
    abstract fun calculateShadowBounds(shadowBounds: ShadowBounds, parent: ViewGroup): ShadowBounds

    fun getShadowBounds(parent: ViewGroup): ShadowBounds {
        // The default area spans the parent's full width and three times its height, starting one
        // height above it. For example, a 400×600 parent gives x from 0 to 400 and y from −600 to
        // 1200, so any edge left unset lies off screen.
        val defaultShadowBounds = ShadowBounds(0, parent.measuredWidth, -parent.measuredHeight, parent.measuredHeight *2)
        return calculateShadowBounds(defaultShadowBounds, parent)
    }
}
