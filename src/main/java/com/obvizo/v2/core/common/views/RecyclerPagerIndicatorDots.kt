/*
 * Drives the dots of PagerBaseIndicatorDots from a horizontal RecyclerView. The scroll listener
 * turns the scroll offset into a page index and a fraction, and the adapter observer rebuilds the
 * dots when items are inserted, removed or changed. setRecyclerView attaches both, and
 * removeRecyclerView detaches them again.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The dots of a horizontal RecyclerView scrolled page by page.
 */
class RecyclerPagerIndicatorDots : PagerBaseIndicatorDots {

    private var mRecyclerView: RecyclerView? = null
    /**
     * Keeps the adapter the observer was registered on, so it can be unregistered from that
     * adapter even if the RecyclerView gets another one.
     */
    private var mObservedAdapter: RecyclerView.Adapter<*>? = null

    private val mAdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            updateUIDotsContainer()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateUIDotsContainer()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateUIDotsContainer()
        }
    }

    private val mOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val extent = recyclerView.computeHorizontalScrollExtent()
            if (extent <= 0) {
                return
            }
            // Offset divided by the visible width gives the page position: offset 1500 and extent
            // 1000 give 1.5, so index 1 and progress 0.5, and dots 1 and 2 each sit halfway.
            val position = recyclerView.computeHorizontalScrollOffset().toFloat() / extent
            val index = position.toInt()
            val progress = position - index
            // Exactly on a page: the highlight moves from the previously selected dot straight to
            // this one.
            if (progress == 0f) {
                selectOnDotPageSelected(index)
            } else {
                selectOnDotPageSelected(index, index + 1, progress)
            }
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Follows the pages of [recyclerView], with dots of [dotsColor].
     */
    fun setRecyclerView(recyclerView: RecyclerView, dotsColor: Int) {
        // Detaches from any previous RecyclerView first, so the listener is never added twice.
        removeRecyclerView()
        mRecyclerView = recyclerView
        recyclerView.addOnScrollListener(mOnScrollListener)
        // With no adapter yet, no observer is registered and getTotalItems returns 0.
        mObservedAdapter = recyclerView.adapter?.also { it.registerAdapterDataObserver(mAdapterDataObserver) }
        setupDotsColors(dotsColor)
    }

    /**
     * Stops following the RecyclerView.
     */
    fun removeRecyclerView() {
        mRecyclerView?.removeOnScrollListener(mOnScrollListener)
        mObservedAdapter?.unregisterAdapterDataObserver(mAdapterDataObserver)
        mRecyclerView = null
        mObservedAdapter = null
    }

    override fun getTotalItems(): Int = mRecyclerView?.adapter?.itemCount ?: 0

    /**
     * -1 without a LinearLayoutManager; the base class then highlights dot 0.
     */
    override fun getFirstVisibleItemPosition(): Int =
        (mRecyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: -1
}
