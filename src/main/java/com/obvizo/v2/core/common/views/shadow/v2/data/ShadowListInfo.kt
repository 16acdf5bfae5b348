/*
 * Descriptor for a plain list that relies on the base class alone. It asks for bounds updates only
 * on the first or last child, creates ListShadowDrawingInfo, and its hook returns the info
 * unchanged.
 */
package com.obvizo.v2.core.common.views.shadow.v2.data

import android.view.View

import com.obvizo.v2.core.common.views.shadow.v2.ListShadowDrawingInfo
import com.obvizo.v2.core.data.models.GBPadding

class ShadowListInfo(
    tag: String,
    isFirst: Boolean,
    isLast: Boolean,
    padding: GBPadding = GBPadding()
) : ShadowListAbstract<ListShadowDrawingInfo>(tag, isFirst, isLast, padding) {

    override fun getDrawingInfo() = ListShadowDrawingInfo()

    override fun shouldUpdateDrawingBounds() = this.isFirst || this.isLast

    /**
     * A list shadow needs only the first and last child bounds, and the base class has already
     * written those.
     */
    override fun doUpdateDrawingInfo(
        absShadowDrawingInfo: ListShadowDrawingInfo,
        child: View
    ) = absShadowDrawingInfo

    override fun getShadowDrawingInfoClassType(): Class<ListShadowDrawingInfo> {
        return ListShadowDrawingInfo::class.java
    }

}
