/*
 * A horizontally paging banner cell: it inflates its layout into the base cell's content area,
 * then binds a RecyclerView and a dots indicator to it. Timed auto-scrolling runs through a
 * runnable on a main-looper Handler. activateAutoScroll only stores the flag and interval, and
 * onAttachedToWindow posts the runnable, which reposts itself until the view detaches or a user
 * drag cancels it. A second scroll listener turns the horizontal scroll offset into a page index
 * and fraction, and passes half-scroll and page-change effects to an optional listener. The nested
 * parameters class loads pager colours and auto-scroll settings for a widget id.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.FeedbackUtils
import com.obvizo.v2.core.common.views.PagerEffectListener
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalSpacingDecoration
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

class WidgetBannerGrenadineCell : WidgetGrenadineCommonCell<WidgetBannerGrenadineCell.WidgetBannerGrenadineCellUIParameters> {

    val ID = R.layout.widget_banner_grenadine_cell

    lateinit var mRecyclerView: GBRecyclerView

    lateinit var mPagerDotsIndicator: RecyclerPagerIndicatorDots

    var mPagerEffectListener: PagerEffectListener? = null

    /**
     * Gates both resumeAutoScroll and the page-effect callbacks; set by activateAutoScroll and
     * cleared only by stopAutoScroll(true).
     */
    private var mAutoScrollActive = false

    /**
     * Used as the postDelayed delay both for the first step and for every repost of the runnable.
     */
    protected var mAutoScrollIntervalMilliseconds: Int = 0

    private val mPageSelectionScrollListener = object : RecyclerView.OnScrollListener() {

        private var lastPercentage: Float = 0f
        private var lastIndexSelected: Int = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            val scrollOffset = recyclerView.computeHorizontalScrollOffset()
            val scrollExtent = recyclerView.computeHorizontalScrollExtent()
            // Offset divided by visible width gives pages scrolled, assuming each page spans the
            // visible width; e.g. offset 1500 with extent 1000 gives 1.5, so index 1 and fraction
            // 0.5.
            val currentPosition = scrollOffset.toFloat() / scrollExtent

            val currentIndex = currentPosition.toInt()
            val currentPercentage = currentPosition - currentIndex

            if (!mAutoScrollActive) {
                // The previous and current fractions are passed together so the threshold check
                // can see a crossing between two scroll events rather than a single value.
                if (FeedbackUtils.getSlideThresholdResult(lastPercentage, currentPercentage)) {
                    mPagerEffectListener?.onPageHalfScrolled(recyclerView)
                }
                // A page change is reported only once the scroll settles exactly on a page
                // boundary (fraction 0) and that index differs from the last one reported.
                if (lastIndexSelected != currentIndex && currentPercentage == 0f) {
                    mPagerEffectListener?.onPageChanged(recyclerView, currentIndex)
                    lastIndexSelected = currentIndex
                }
            }

            // Updated even while auto-scroll suppresses the callbacks, so the first comparison
            // after it stops uses the real previous fraction.
            lastPercentage = currentPercentage
        }
    }

    /**
     * Bound to the main looper so each auto-scroll step touches views on the UI thread.
     */
    protected var mAutoScrollHandler: Handler = Handler(Looper.getMainLooper())

    private val mOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (mAutoScrollActive) {
                    // A user drag stops auto-scroll for good: the flag is cleared, so a later
                    // reattach does not restart it.
                    stopAutoScroll(true)
                }
            }
        }
    }

    protected var mAutoScrollRunnable: Runnable = object : Runnable {
        override fun run() {
            autoScrollToNextItem()
            // The runnable reposts itself after each step, so the chain ends only when
            // removeCallbacks runs.
            mAutoScrollHandler.postDelayed(this, mAutoScrollIntervalMilliseconds.toLong())
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        // Inflated into cellContent, which the base cell provides.
        LayoutInflater.from(context).inflate(ID, cellContent, true)
    }

    override fun findViews() {
        mRecyclerView = findViewById(R.id.recycler_view) as GBRecyclerView
        mPagerDotsIndicator = findViewById(R.id.pager_dots_indicator) as RecyclerPagerIndicatorDots
    }

    override fun initUI(uiParameters: WidgetBannerGrenadineCellUIParameters) {
        super.initUI(uiParameters)

        cellBackgroundView.bgColor = Color.TRANSPARENT
        mRecyclerView.addItemDecoration(UniversalSpacingDecoration())
    }

    fun setShouldCenterSingleItem(shouldCenterSingleItem: Boolean) {

        val adapter = mRecyclerView.adapter ?: return

        // With exactly one item and centering requested, a WRAP_CONTENT width lets the parent
        // place it, and unclipped children with no overscroll keep it steady; every other case
        // restores full width and clipping.
        if(adapter.itemCount == 1 && shouldCenterSingleItem) {
            mRecyclerView.layoutParams.width = LayoutParams.WRAP_CONTENT
            cellContent.clipChildren = false
            mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            mRecyclerView.requestLayout()
        } else {
            mRecyclerView.layoutParams.width = LayoutParams.MATCH_PARENT
            mRecyclerView.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
            cellContent.clipChildren = true
            mRecyclerView.requestLayout()
        }
    }

    fun enablePagerIndicator(uiParameters: WidgetBannerGrenadineCellUIParameters) {
        // Binds the dots to the recycler's scrolling and colours them from the parameters.
        mPagerDotsIndicator.setRecyclerView(mRecyclerView, uiParameters.pagerOnColor)
        mPagerDotsIndicator.setBackgroundColor(uiParameters.backgroundColor,uiParameters.backgroundOpacity)
        mPagerDotsIndicator.visibility = View.VISIBLE
    }

    fun disablePagerIndicator() {
        mPagerDotsIndicator.visibility = View.GONE
        mPagerDotsIndicator.removeRecyclerView()
    }

    fun setPagerBottomMargin(margin: Int) {
        // apply margin bottom programmatically
        val pagerIndicatorParams = mPagerDotsIndicator.layoutParams as ViewGroup.MarginLayoutParams
        // The caller's margin is added to the base dimension; e.g. 8 px plus a 12 px dimension
        // gives a 20 px bottom margin.
        pagerIndicatorParams.bottomMargin = margin + resources.getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom)
        mPagerDotsIndicator.layoutParams = pagerIndicatorParams
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posts the first step only if auto-scroll is active.
        resumeAutoScroll()
    }

    public override fun applyParentsClips() {
        GBUiUtils.setAllParentsClips(this, false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pauses without clearing the flag, so the next onAttachedToWindow resumes scrolling.
        stopAutoScroll(false)
    }

    /**
     * This cell applies no shape, border or shadow, so these base hooks have empty bodies.
     */
    override fun applyShape() {
    }

    override fun applyBorder() {
    }

    override fun applyShadow() {
    }

    fun activateAutoScroll(uiParameters: WidgetBannerGrenadineCellUIParameters) {

        // Nothing is posted here; scheduling starts at the next onAttachedToWindow.
        mAutoScrollActive = uiParameters.autoScrollEnabled
        mAutoScrollIntervalMilliseconds = uiParameters.autoScrollIntervalDurationMillis

        // Removing before adding keeps repeated calls from registering the drag listener twice.
        mRecyclerView.removeOnScrollListener(mOnScrollListener)
        mRecyclerView.addOnScrollListener(mOnScrollListener)
    }

    fun disableAutoScroll() {
        stopAutoScroll(true)
    }

    private fun resumeAutoScroll() {
        if (mAutoScrollActive) {
            // The first step comes after one full interval, not immediately.
            mAutoScrollHandler.postDelayed(mAutoScrollRunnable, mAutoScrollIntervalMilliseconds.toLong())
        }
    }

    private fun stopAutoScroll(stopForever: Boolean) {

        if (stopForever) {
            mAutoScrollActive = false
        }

        // Cancels any pending step; since the runnable reposts only after it runs, this ends the
        // chain.
        mAutoScrollHandler.removeCallbacks(mAutoScrollRunnable)
    }

    private fun autoScrollToNextItem() {
        val currentItemIndex: Int
        val lm = mRecyclerView.layoutManager

        // auto scroll will be performed only when there is a linear layout manager
        if(lm is LinearLayoutManager) {
            // index of first completely visible view
            currentItemIndex = lm.findFirstCompletelyVisibleItemPosition()

            // not every item is completely visible, exit
            if(currentItemIndex == RecyclerView.NO_POSITION) {
                return
            }

            mRecyclerView.adapter?.let {
                // indicator of the wanted index item
                val wantedItemIndex : Int = if(currentItemIndex < it.itemCount-1){
                    currentItemIndex + 1
                } else {
                    0
                }

                // either smooth scroll to wanted position or directly scroll to 0 index and reset the indicator
                if (wantedItemIndex != 0) {
                    mRecyclerView.smoothScrollToPosition(wantedItemIndex)
                } else {
                    // The wrap jumps without animation, so the dots are set to page 0 explicitly.
                    mRecyclerView.scrollToPosition(0)
                    mPagerDotsIndicator.selectOnDotPageSelected(0)
                }
            }
        }
    }

    fun setPagerEffectListener(pagerEffectListener: PagerEffectListener?) {
        mPagerEffectListener = pagerEffectListener
        // The scroll listener is added only for a non-null listener; after a later null, its
        // callbacks are skipped through the safe calls.
        if( pagerEffectListener != null) {
            mRecyclerView.addOnScrollListener(mPageSelectionScrollListener)
        }
    }

    /**
     * Setters are private, so values come only from generateWidgetParameters and stay at 0 or
     * false until it runs.
     */
    class WidgetBannerGrenadineCellUIParameters : GrenadineWidgetUIParams() {

        var pagerOnColor : Int = 0
            private set

        var backgroundColor : Int = 0
            private set

        var backgroundOpacity : Float = 0f
            private set

        var autoScrollEnabled : Boolean = false
            private set

        var autoScrollIntervalDurationMillis : Int = 0
            private set

        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): WidgetBannerGrenadineCellUIParameters {
            super.generateWidgetParameters(sectionId, widgetId)
            pagerOnColor = WidgetsSettings.getGbsettingsWidgetsPagerOnColor(widgetId)
            backgroundColor = WidgetsSettings.getGbsettingsWidgetsPagerBackgroundColor(widgetId)
            backgroundOpacity = WidgetsSettings.getGbsettingsWidgetsPagerBackgroundOpacity(widgetId)
            autoScrollEnabled = WidgetsSettings.getGbsettingsWidgetsAutoscrollEnabled(widgetId)
            // Settings store seconds; e.g. 5 becomes 5000 ms.
            autoScrollIntervalDurationMillis = WidgetsSettings.getGbsettingsWidgetsAutoscrollDuration(widgetId) * 1000 // seconds to milliseconds
            // A zero or negative interval turns auto-scroll off even when the setting enables it.
            autoScrollEnabled = autoScrollEnabled && autoScrollIntervalDurationMillis > 0
            return this
        }
    }
}
