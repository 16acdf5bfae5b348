/*
 * Draws a settings-based shadow behind its single child. On each onDraw the shadow is moved to the
 * child's current bounds and then painted. Clipping is turned off so the shadow can spread past
 * the child and the padding.
 */
package com.obvizo.v2.core.common.views.shadow

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

class GBVirtualShadowContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GBUISingleChildView(context, attrs, defStyleAttr) {
    var virtualShadow: GBVirtualShadow? = null

    init {
        clipToPadding = false
        clipChildren = false
        // A ViewGroup skips onDraw by default, so this call is needed for the shadow to be painted
        // at all.
        setWillNotDraw(false)
    }

    fun setSettingsShadow(shadow: GBSettingsShadow, shape: GBSettingsShape) {
        // No invalidate is called here, so a new shadow only shows on the next draw pass.
        virtualShadow = GBVirtualShadow.newInstance(shadow, shape, 0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        virtualShadow?.let {
            view?.let { v ->
                val p = UiUtils.getViewBounds(v)
                virtualShadow?.setShadowPosition(p.left, p.right, p.top, p.bottom)
                virtualShadow?.onDraw(canvas)
            }
        }
    }
}
