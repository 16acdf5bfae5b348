package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

/**
 * Class which extends NestedScrollView to enabled to add a callback
 */
class ObservableNestedScrollView : NestedScrollView {
    // region Constructors

    /**
     * Instantiates a new ObservableNestedScrollView.
     *
     * @param context the context
     */
    constructor(context: Context) : super(context)

    /**
     * Instantiates a new ObservableNestedScrollView.
     *
     * @param context the context
     * @param attrs the attrs
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Instantiates a new ObservableNestedScrollView.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    // endregion

    // region Accessors

    /**
     * The OnScrollChangedCallback set.
     */
    protected var mOnScrollChangedCallbackList: MutableList<ObservableWebView.OnScrollChangedCallback> = ArrayList()
    // endregion

    // region Public methods
    /**
     * onScrollChanged override.
     * Notify that scroll as changed.
     *
     * @param newX New X position
     * @param newY New Y position
     * @param oldX Old X position
     * @param oldY Old Y position
     */
    override fun onScrollChanged(newX: Int, newY: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(newX, newY, oldX, oldY)
        // ensure the new Y value is included between valid range
        var newY = newY
        // Clamping and dispatch are skipped entirely when no callback is registered.
        if (!mOnScrollChangedCallbackList.isEmpty()) {
            // Overscroll can report a negative Y. Only the value given to callbacks is clamped,
            // since super already received the raw one. oldY is not clamped, so a callback may see
            // (-12, 0).
            if (newY < 0) newY = 0
            for (callback in mOnScrollChangedCallbackList) {
                // Callbacks run in list order and receive only the vertical positions, old first.
                // X is dropped.
                callback.onScroll(oldY, newY)
            }
        }
    }
    //endregion
}
