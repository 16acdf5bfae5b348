package com.obvizo.v2.core.common.navbar.utils

import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.ObservableWebView

/**
 * Collapses and expands a navbar following the scroll of a content
 */
class NavbarScrollHelper private constructor(
    private val mNavbar: CommonNavbar,
    private val mAnimThreshold: Int
) : ObservableWebView.OnScrollChangedCallback {

    /**
     * The navbar takes the new position first, then the old one.
     */
    override fun onScroll(oldY: Int, newY: Int) {
        mNavbar.notifyScrollChanged(newY, oldY, mAnimThreshold)
    }

    class Builder(private val navbar: CommonNavbar) {
        private var mScrollView: ObservableScrollView? = null
        /**
         * With the default 0, any downward scroll away from the top collapses the navbar.
         */
        private var mAnimThreshold = 0

        /**
         * Sets the scroll view whose scroll moves the navbar
         */
        fun setScrollView(scrollView: ObservableScrollView): Builder {
            mScrollView = scrollView
            return this
        }

        /**
         * Sets the scroll, in pixels, from which the navbar starts to collapse
         */
        fun setAnimThreshold(threshold: Int): Builder {
            mAnimThreshold = threshold
            return this
        }

        /**
         * Without a scroll view the helper is built but never receives a scroll, so the navbar
         * keeps its height.
         */
        fun build(): NavbarScrollHelper {
            val helper = NavbarScrollHelper(navbar, mAnimThreshold)
            mScrollView?.addOnScrollChangedCallback(helper)
            return helper
        }
    }
}
