/*
 * A horizontal scroll view that can turn off its left and right fading edges separately, because a
 * fade strength of zero draws no fade on that side.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

open class GBHorizontalScrollView : HorizontalScrollView {

    /**
     * Both flags start false, so neither edge fades until a caller sets one.
     */
    var enableLeftFadingEdge = false
    var enableRightFadingEdge = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun getLeftFadingEdgeStrength(): Float {
        return if (enableLeftFadingEdge) super.getLeftFadingEdgeStrength() else 0f
    }

    override fun getRightFadingEdgeStrength(): Float {
        return if (enableRightFadingEdge) super.getRightFadingEdgeStrength() else 0f
    }

}
