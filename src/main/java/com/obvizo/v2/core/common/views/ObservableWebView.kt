package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * Class which extends WebView to notify callbacks of its vertical scroll
 */
open class ObservableWebView : WebView {
    // region Constructors
    constructor(context: Context?) : super(context!!)

    /**
     * A null context throws a NullPointerException here.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)
    // endregion

    /**
     * Notified of the vertical scroll of a view.
     */
    interface OnScrollChangedCallback {
        /**
         * @param oldY the previous vertical scroll position
         * @param newY the new vertical scroll position (never negative)
         */
        fun onScroll(oldY: Int, newY: Int)
    }

    // region Accessors
    /**
     * The OnScrollChangedCallback set.
     */
    protected var mOnScrollChangedCallbackList: MutableList<OnScrollChangedCallback> = ArrayList()
    // endregion

    // region Public methods
    fun addOnScrollChangedCallback(callback: OnScrollChangedCallback) {
        mOnScrollChangedCallbackList.add(callback)
    }

    fun removeOnScrollChangedCallback(callback: OnScrollChangedCallback) {
        mOnScrollChangedCallbackList.remove(callback)
    }

    /**
     * Notify that scroll as changed.
     */
    override fun onScrollChanged(newX: Int, newY: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(newX, newY, oldX, oldY)
        // Overscroll can report a negative position, which is clamped to 0. oldY is passed on
        // unclamped.
        val validY = if (newY < 0) 0 else newY
        for (callback in mOnScrollChangedCallbackList) {
            // Callbacks must not add or remove callbacks from onScroll, because changing the list
            // while it is iterated throws.
            callback.onScroll(oldY, validY)
        }
    }
    // endregion
}
