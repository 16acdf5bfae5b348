/*
 * Gives a widget cell a GBRecyclerView child that spans its width and wraps its height, to lay out
 * a banner's items. The nested parameters class reuses the common widget parameters and returns
 * itself with its own type, so calls can chain.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell

/**
 * Cell of a banner shown as a vertical list: the items of the banner are laid out in [mRecyclerView].
 */
class WidgetBannerCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WidgetCommonCell(context, attrs, defStyleAttr) {

    val mRecyclerView: GBRecyclerView = GBRecyclerView(context)

    init {
        mRecyclerView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(mRecyclerView)
    }

    class WidgetBannerCellUIParameters : WidgetCommonBaseUIParameters() {

        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): WidgetBannerCellUIParameters {
            super.generateWidgetParameters(sectionId, widgetId)
            return this
        }
    }
}
