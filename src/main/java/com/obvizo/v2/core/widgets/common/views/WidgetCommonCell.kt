package com.obvizo.v2.core.widgets.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters

/**
 * Base of the plain widget cells: it takes the background of the widget and the margins that its indicator gives.
 */
open class WidgetCommonCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        // RecyclerView.LayoutParams extend MarginLayoutParams, which lets setWidgetMargins cast
        // them. The cell fills the list's width and wraps its content's height.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    open fun initUI(uiParameters: WidgetCommonBaseUIParameters) {
        // An enabled gradient takes priority, and the plain background colour is used only when
        // the gradient is off.
        if (uiParameters.mWidgetBackgroundGradient.isEnabled) {
            background = uiParameters.mWidgetBackgroundGradient.generateDrawable()
        } else {
            setBackgroundColor(uiParameters.mWidgetBackgroundColor)
        }
        layoutDirection = if (uiParameters.mIsRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
    }

    /**
     * Sets the margins of the entire widget
     */
    fun setWidgetMargins(left: Int, top: Int, right: Int, bottom: Int) {
        (layoutParams as ViewGroup.MarginLayoutParams).setMargins(left, top, right, bottom)
        // Margins changed in place on the params take effect only after a new layout pass.
        requestLayout()
    }
}
