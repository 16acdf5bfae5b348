package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * Class which extends ScrollView to notify callbacks of its vertical scroll
 */
class ObservableScrollView : ScrollView {
    // region Constructors
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    // endregion

    // region Accessors
    /**
     * The OnScrollChangedCallback set.
     */
    private val mOnScrollChangedCallbackList: MutableList<ObservableWebView.OnScrollChangedCallback> = ArrayList()

    /**
     * True when the scroll view does not scroll to the child getting the focus.
     */
    private var mDisallowChildFocus = false
    // endregion

    // region Public methods
    fun addOnScrollChangedCallback(callback: ObservableWebView.OnScrollChangedCallback) {
        mOnScrollChangedCallbackList.add(callback)
    }

    fun removeOnScrollChangedCallback(callback: ObservableWebView.OnScrollChangedCallback) {
        mOnScrollChangedCallbackList.remove(callback)
    }

    /**
     * Stops the scroll view from scrolling to its children when they get the focus (e.g. a web view once loaded).
     */
    fun setDisallowChildFocus() {
        mDisallowChildFocus = true
    }
    // endregion

    // region Overrides
    override fun onScrollChanged(newX: Int, newY: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(newX, newY, oldX, oldY)
        // Overscroll can report a negative position, which is clamped to 0. oldY is passed on
        // unclamped.
        val validY = if (newY < 0) 0 else newY
        // Callbacks must not add or remove callbacks from onScroll, because changing the list
        // while it is iterated throws.
        for (callback in mOnScrollChangedCallbackList) {
            callback.onScroll(oldY, validY)
        }
    }

    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect?): Int {
        // Returning 0 means a child getting the focus never scrolls the view. Once set, this is
        // never turned off.
        return if (mDisallowChildFocus) 0 else super.computeScrollDeltaToGetChildRectOnScreen(rect)
    }
    // endregion
}
