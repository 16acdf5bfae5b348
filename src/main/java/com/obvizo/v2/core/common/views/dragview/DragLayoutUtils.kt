package com.obvizo.v2.core.common.views.dragview

import android.view.View
import android.view.ViewGroup

/**
 * Reads where a scrolling content stands, so that a vertical drag layout knows whether a drag of the
 * content may start (a downward drag only starts when the content is scrolled to its top).
 */
object DragLayoutUtils {

    /**
     * Where a scrolling content stands
     */
    enum class ScrollState {
        /** The content does not scroll (it fits) */
        NO_SCROLL,
        /** The content is scrolled to its top */
        TOP,
        /** The content is scrolled between its top and its bottom */
        MIDDLE,
        /** The content is scrolled to its bottom */
        BOTTOM
    }

    /**
     * @return the scroll state of a scroll view, from its scroll position and the height of its child,
     * or null while it has no child
     */
    fun getScrollState(scrollView: ViewGroup): ScrollState? {
        // Only the first child is measured, as in a scroll view with a single child.
        val child = scrollView.getChildAt(0) ?: return null
        val visibleHeight = scrollView.height - scrollView.paddingTop - scrollView.paddingBottom
        // A 1500 px child in a 1000 px view with 50 px padding above and below: 900 px visible,
        // 600 px of scroll.
        val maxScroll = child.height - visibleHeight
        return when {
            // A child that fits, or is shorter than the view, does not scroll.
            maxScroll <= 0 -> ScrollState.NO_SCROLL
            // Checked before BOTTOM, so a scroll of 0 always counts as TOP.
            scrollView.scrollY <= 0 -> ScrollState.TOP
            scrollView.scrollY >= maxScroll -> ScrollState.BOTTOM
            else -> ScrollState.MIDDLE
        }
    }

    /**
     * @return the scroll state of any vertically scrolling view, or null while it is not laid out
     */
    fun getViewScrollState(view: View): ScrollState? {
        // Until layout, the view cannot tell whether it scrolls.
        if (!view.isLaidOut) {
            return null
        }
        // A negative direction checks scrolling up, a positive one scrolling down.
        val canScrollUp = view.canScrollVertically(-1)
        val canScrollDown = view.canScrollVertically(1)
        return when {
            !canScrollUp && !canScrollDown -> ScrollState.NO_SCROLL
            !canScrollUp -> ScrollState.TOP
            !canScrollDown -> ScrollState.BOTTOM
            else -> ScrollState.MIDDLE
        }
    }
}
