/*
 * Base for per-child shadow descriptors that fill a shared drawing info as children are visited.
 * getUpdatedDrawingInfo copies the paddings and, for the first or last child, that child's bounds.
 * It then passes the info to the subclass hook only when the info is the subclass's own
 * drawing-info type.
 */
package com.obvizo.v2.core.common.views.shadow.v2.data

import android.view.View

import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator
import com.obvizo.v2.core.data.models.GBPadding

abstract class ShadowListAbstract<T : AbsShadowDrawingInfo>(
    val tag: String,
    val isFirst: Boolean,
    val isLast: Boolean,
    val paddings: GBPadding
) {
    abstract fun getDrawingInfo(): T
    abstract fun shouldUpdateDrawingBounds(): Boolean
    fun getUpdatedDrawingInfo(absShadowDrawingInfo: AbsShadowDrawingInfo, child: View): AbsShadowDrawingInfo {
        // The cast throws ClassCastException for any child that is not a ShadowDecorator.
        val decorator = child as ShadowDecorator
        // The first decorator that has a global shadow supplies it; later children do not replace
        // it.
        if (absShadowDrawingInfo.virtualShadow == null && decorator.globalVirtualShadow != null) {
            absShadowDrawingInfo.virtualShadow = decorator.globalVirtualShadow
        }
        absShadowDrawingInfo.paddings = paddings
        if (this.isFirst) {
            UiUtils.getViewBounds(child).let { absShadowDrawingInfo.firstChildBounds = it }
        }
        if (this.isLast) {
            UiUtils.getViewBounds(child).let { absShadowDrawingInfo.lastChildBounds = it }
        }
        // An info of another type, such as list info given to a grid descriptor, is returned with
        // only the shared fields set, and the subclass hook is skipped.
        return if (getShadowDrawingInfoClassType().isInstance(absShadowDrawingInfo)) {
            doUpdateDrawingInfo(absShadowDrawingInfo as T, child)
        } else {
            absShadowDrawingInfo
        }
    }

    abstract fun doUpdateDrawingInfo(absShadowDrawingInfo: T, child: View): T
    abstract fun getShadowDrawingInfoClassType(): Class<T>
}
