/*
 * A view pager whose swiping can be switched off; while it is off, the pager neither intercepts
 * nor consumes touch events, so drags go to its children and never turn the page.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class GBViewPager : ViewPager {
    /**
     * Swiping is on by default.
     */
    private var isSwipeEnabled: Boolean = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return if (!isSwipeEnabled) false else super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (!isSwipeEnabled) false else super.onTouchEvent(ev)
    }

    fun setSwipeEnabled(enabled: Boolean) {
        isSwipeEnabled = enabled
    }
}
