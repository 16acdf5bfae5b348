package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import kotlin.math.roundToInt

/**
 * A row of dots, one per page of a pager, the dot of the current page being highlighted.
 * The subclasses follow a pager (a RecyclerView, a ViewPager2) and move the highlight while it scrolls.
 */
abstract class PagerBaseIndicatorDots : LinearLayout {

    // region Attributes
    private var mDotsColor = Color.WHITE

    private var mSelectedIndex = 0
    // endregion

    // region Constructors
    constructor(context: Context) : super(context) {
        // initUI is open and called from the constructor. An override runs before the fields of
        // its subclass are initialized.
        initUI(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initUI(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initUI(context)
    }
    // endregion

    // region To implement
    /**
     * @return the number of pages
     */
    protected abstract fun getTotalItems(): Int

    /**
     * @return the position of the page shown, -1 if unknown
     */
    protected abstract fun getFirstVisibleItemPosition(): Int
    // endregion

    // region Public methods
    /**
     * Highlights the dot of the page [index].
     */
    fun selectOnDotPageSelected(index: Int) {
        // A progress of 1 dims every dot, then fully lights [index]. An index with no dot leaves
        // all dots dimmed and keeps mSelectedIndex.
        selectOnDotPageSelected(mSelectedIndex, index, 1f)
    }

    /**
     * Highlights the first dot.
     */
    fun resetIndex() {
        selectOnDotPageSelected(0)
    }

    /**
     * Sets a background behind the dots, a pill of [color] with its [opacity].
     */
    fun setBackgroundColor(color: Int, opacity: Float) {
        background = GradientDrawable().apply {
            // Example: alpha 255 with an opacity of 0.5 gives 128.
            setColor(Color.argb((Color.alpha(color) * opacity).roundToInt(), Color.red(color), Color.green(color), Color.blue(color)))
            // Radius 12 dp against a height of 12 dp (a 6 dp dot plus 3 dp of padding on each
            // side), so the ends are fully rounded.
            cornerRadius = dpToPx(DOT_SIZE_DP + DOT_MARGIN_DP * 2).toFloat()
        }
    }
    // endregion

    // region Protected methods
    protected open fun initUI(context: Context) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val padding = dpToPx(DOT_MARGIN_DP)
        setPadding(padding, padding, padding, padding)
    }

    /**
     * Colours the dots: [color] for the current page, a lighter [color] for the others.
     */
    protected fun setupDotsColors(color: Int) {
        mDotsColor = color
        updateUIDotsContainer()
    }

    /**
     * Rebuilds the dots for the current number of pages (no dot for a single page).
     */
    protected fun updateUIDotsContainer() {
        val totalItems = getTotalItems()
        removeAllViews()
        // A single page, or none, shows no dot.
        if (totalItems > 1) {
            val dotSize = dpToPx(DOT_SIZE_DP)
            val dotMargin = dpToPx(DOT_MARGIN_DP)
            for (i in 0 until totalItems) {
                val dot = View(context).apply {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(mDotsColor)
                    }
                    alpha = UNSELECTED_DOT_ALPHA
                }
                addView(dot, LayoutParams(dotSize, dotSize).apply { setMargins(dotMargin, 0, dotMargin, 0) })
            }
        }
        val firstVisibleItem = getFirstVisibleItemPosition()
        // A position that is unknown or out of range falls back to 0. With no dots, getChildAt
        // returns null and nothing is lit.
        mSelectedIndex = if (firstVisibleItem in 0 until totalItems) firstVisibleItem else 0
        getChildAt(mSelectedIndex)?.alpha = 1f
    }

    /**
     * Moves the highlight from the dot [fromIndex] to the dot [toIndex], [progress] (0 to 1) of the way.
     */
    protected fun selectOnDotPageSelected(fromIndex: Int, toIndex: Int, progress: Float) {
        val clampedProgress = progress.coerceIn(0f, 1f)
        // Below 1, the other dots keep their alpha, so only the two dots involved change during a
        // scroll.
        if (progress >= 1f) {
            for (i in 0 until childCount) {
                getChildAt(i).alpha = UNSELECTED_DOT_ALPHA
            }
            if (toIndex in 0 until childCount) {
                mSelectedIndex = toIndex
            }
        }
        // Example: a progress of 0.5 gives both dots 0.7, halfway between 0.4 and 1.
        getChildAt(fromIndex)?.alpha = 1f - (1f - UNSELECTED_DOT_ALPHA) * clampedProgress
        getChildAt(toIndex)?.alpha = UNSELECTED_DOT_ALPHA + (1f - UNSELECTED_DOT_ALPHA) * clampedProgress
    }
    // endregion

    private fun dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).roundToInt()

    private companion object {
        const val DOT_SIZE_DP = 6f
        const val DOT_MARGIN_DP = 3f
        const val UNSELECTED_DOT_ALPHA = 0.4f
    }
}
