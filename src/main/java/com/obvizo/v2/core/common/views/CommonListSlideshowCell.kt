/*
 * Stacks a horizontal recycler view in pager mode with a dots indicator pinned to its bottom
 * center. initUI hands the section id and dot colour from the parameters to the adapter and the
 * dots, and turns any picture click into the given callback. addIndicators replaces the pictures
 * and goes back to the first one. A scroll listener, attached only while a pager effect listener
 * is set, turns the horizontal scroll offset into a page position and reports threshold crossings
 * and settled page changes.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.feedback.FeedbackUtils

import kotlin.math.roundToInt

/**
 * The slideshow of a list cell: its pictures (one indicator each) swiped page by page, with the dots of the pages.
 */
class CommonListSlideshowCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The UI parameters of the slideshow of a section.
     */
    class CommonSlideshowCellUIParameters {
        /**
         * Empty until generateParameters is called; initUI passes it to the adapter.
         */
        var mSectionId: String = ""
            private set

        /** Colour of the page dots, drawn over the pictures. */
        var mPagerColor: Int = Color.WHITE
            private set

        /** Colour of the page dots, drawn over the pictures. */
        var pagerOnColor: Int
            get() = mPagerColor
            set(value) {
                // pagerOnColor is only another name for mPagerColor, so setting either one changes
                // the dot colour that initUI reads.
                mPagerColor = value
            }

        /**
         * Returns this same instance, so the call can be chained while building the parameters.
         */
        fun generateParameters(sectionId: String): CommonSlideshowCellUIParameters {
            mSectionId = sectionId
            return this
        }
    }

    /**
     * The adapter of the pictures, swiped horizontally.
     */
    private class SlideshowAdapter(context: Context) : GBBaseRecyclerAdapter<GBRecyclerViewIndicator<*, *, *>>(
        context,
        GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.HORIZONTAL).build(),
        ""
    ) {
        fun setSectionId(sectionId: String) {
            mSectionId = sectionId
        }

        /**
         * Goes through addGBListIndicators, the same path that addIndicators uses.
         */
        override fun addListData(listData: List<GBRecyclerViewIndicator<*, *, *>>?, cleanListBefore: Boolean) {
            addGBListIndicators(listData, cleanListBefore)
        }

        override fun getLayoutManagerType(): GBRecyclerLayoutManagerType = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

        override fun getGBColumnsCount(): Int = 1
    }

    val recyclerView: GBRecyclerView = GBRecyclerView(context).apply {
        id = View.generateViewId()
        swipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    val recyclerIndicatorDots: RecyclerPagerIndicatorDots = RecyclerPagerIndicatorDots(context)

    private val mAdapter = SlideshowAdapter(context)

    private var mPagerEffectListener: PagerEffectListener? = null

    /**
     * Notifies the pager effect listener when the pictures are swiped half way and when a picture is shown.
     */
    private val mPageSelectionScrollListener = object : RecyclerView.OnScrollListener() {
        // Fraction of a page scrolled at the previous event, compared with the new fraction by
        // FeedbackUtils to detect a threshold crossing between two events.
        private var lastPercentage = 0f
        private var lastIndexSelected = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val extent = recyclerView.computeHorizontalScrollExtent()
            // A zero extent means nothing is laid out yet, and returning avoids a division by zero
            // below.
            if (extent <= 0) {
                return
            }
            // In pager mode each page is one extent wide, so offset divided by extent gives the
            // page position: offset 1500 with extent 1000 gives 1.5, which is index 1 and
            // percentage 0.5.
            val currentPosition = recyclerView.computeHorizontalScrollOffset().toFloat() / extent
            val currentIndex = currentPosition.toInt()
            val currentPercentage = currentPosition - currentIndex

            if (FeedbackUtils.getSlideThresholdResult(lastPercentage, currentPercentage)) {
                mPagerEffectListener?.onPageHalfScrolled(recyclerView)
            }
            // Reported only once the scroll rests exactly on a page and that page differs from the
            // last one reported; a swipe from 0 settling at 1.0 reports page 1 once.
            if (lastIndexSelected != currentIndex && currentPercentage == 0f) {
                mPagerEffectListener?.onPageChanged(recyclerView, currentIndex)
                lastIndexSelected = currentIndex
            }
            lastPercentage = currentPercentage
        }
    }

    init {
        recyclerView.setGBAdapter(mAdapter)
        // Added before the dots so the dots are drawn over the pictures; ALIGN_BOTTOM relies on
        // the generated id set above.
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        addView(recyclerIndicatorDots, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(ALIGN_BOTTOM, recyclerView.id)
            addRule(CENTER_HORIZONTAL)
            bottomMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DOTS_MARGIN_BOTTOM_DP, resources.displayMetrics).roundToInt()
        })
    }

    /**
     * @param onClick called when a picture is clicked
     * @param uiParams the parameters of the slideshow
     */
    fun initUI(onClick: () -> Unit, uiParams: CommonSlideshowCellUIParameters) {
        mAdapter.setSectionId(uiParams.mSectionId)
        mAdapter.setOnClickRecyclerAdapterViewListener { _, _, _ -> onClick() }
        // The dots follow the scroll of this recycler view and are drawn in the colour from the
        // parameters.
        recyclerIndicatorDots.setRecyclerView(recyclerView, uiParams.mPagerColor)
    }

    /**
     * Shows the pictures of [indicators], from the first one.
     */
    fun addIndicators(indicators: List<GBRecyclerViewIndicator<*, *, *>?>) {
        // Null entries are dropped, and true clears the previous pictures before the new ones are
        // added.
        mAdapter.addGBListIndicators(indicators.filterNotNull(), true)
        recyclerView.scrollToPosition(0)
    }

    fun setPagerEffectListener(pagerEffectListener: PagerEffectListener?) {
        mPagerEffectListener = pagerEffectListener
        // Removing first keeps repeated calls from adding the listener twice; with a null listener
        // it stays detached, while lastIndexSelected keeps its value.
        recyclerView.removeOnScrollListener(mPageSelectionScrollListener)
        if (pagerEffectListener != null) {
            recyclerView.addOnScrollListener(mPageSelectionScrollListener)
        }
    }

    private companion object {
        const val DOTS_MARGIN_BOTTOM_DP = 8f
    }
}
