/*
 * Supplies grid shadow drawing info for one child, adding column edges to the first and last child
 * bounds that the base class records. A child in the first or last column writes its view bounds
 * into the shared GridShadowDrawingInfo. shouldUpdateDrawingBounds reports whether any of the four
 * edge flags is set.
 */
package com.obvizo.v2.core.common.views.shadow.v2.data

import android.view.View

import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.shadow.v2.GridShadowDrawingInfo
import com.obvizo.v2.core.data.models.GBPadding

class ShadowGridInfo(
    tag: String,
    isFirst: Boolean,
    isLast: Boolean,
    private val isFirstColumn: Boolean = false,
    private val isLastColumn: Boolean = false,
    paddings: GBPadding = GBPadding()
) : ShadowListAbstract<GridShadowDrawingInfo>(tag, isFirst, isLast, paddings) {

    override fun getDrawingInfo() = GridShadowDrawingInfo()

    override fun shouldUpdateDrawingBounds(): Boolean {
        return this.isFirstColumn || this.isLastColumn || this.isFirst || this.isLast
    }

    override fun doUpdateDrawingInfo(
        absShadowDrawingInfo: GridShadowDrawingInfo,
        child: View
    ): GridShadowDrawingInfo {

        // A child in a single-column grid is both first and last column, so both bounds are
        // written from the same view.
        if (this.isFirstColumn) {
            UiUtils.getViewBounds(child).let(absShadowDrawingInfo::setFirstColumnBounds)
        }
        if (this.isLastColumn) {
            UiUtils.getViewBounds(child).let(absShadowDrawingInfo::setLastColumnBounds)
        }
        return absShadowDrawingInfo
    }

    override fun getShadowDrawingInfoClassType(): Class<GridShadowDrawingInfo> {
        return GridShadowDrawingInfo::class.java
    }
}
