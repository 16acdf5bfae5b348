package com.obvizo.v2.core.common.views.dragview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.view.children
import kotlin.math.abs
import kotlin.math.max

/**
 * Container whose content the user drags down with a vertical swipe, to dismiss the screen: released far enough,
 * the content is dismissed, else it goes back to its place. The drag only starts when its [DragListener] allows
 * it (e.g. when the content is scrolled to its top).
 */
class DragLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Told of the drag of the content
     */
    interface DragListener {
        /**
         * @return true when a downward swipe may start a drag of the content
         */
        fun canStartDrag(): Boolean

        /**
         * Called each time the content moves, with its vertical translation (0 at its place)
         */
        fun onDrag(translationY: Float)

        /**
         * Called when the content is released far enough to dismiss it
         */
        fun onDismiss()
    }

    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var mIsDragEnabled = true
    private var mBackgroundTopMargin = 0
    private var mDragListener: DragListener? = null
    private var mDownX = 0f
    private var mDownY = 0f
    private var mIsDragging = false
    private var mTranslationY = 0f

    fun setIsDragEnabled(isDragEnabled: Boolean) {
        mIsDragEnabled = isDragEnabled
    }

    /**
     * Sets the height of the top of the layout that the dragged content never covers (e.g. under a navbar)
     */
    fun setBackgroundTopMargin(backgroundTopMargin: Int) {
        mBackgroundTopMargin = backgroundTopMargin
        invalidate()
    }

    fun setDragListener(dragListener: DragListener?) {
        mDragListener = dragListener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x
                mDownY = ev.y
                mIsDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - mDownY
                // A drag starts only on a downward move past the touch slop that is more vertical
                // than horizontal, and only when the listener allows it. Without a listener, no
                // drag ever starts.
                if (mIsDragEnabled && dy > mTouchSlop && dy > abs(ev.x - mDownX) &&
                    mDragListener?.canStartDrag() == true
                ) {
                    mIsDragging = true
                    // Moves the origin to where the drag starts, so the content does not jump by
                    // the slop.
                    mDownY = ev.y
                    // Stops ancestors from taking the gesture once the drag has started.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        // Returning true takes the gesture from the children, which get ACTION_CANCEL.
        return mIsDragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!mIsDragging) {
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            // Clamped at 0, so the content never moves above its place.
            MotionEvent.ACTION_MOVE -> moveContent(max(0f, event.y - mDownY))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mIsDragging = false
                // Only a release past a quarter of the height dismisses: with a height of 2000,
                // the translation must be over 500. A cancel always settles.
                if (event.actionMasked == MotionEvent.ACTION_UP && mTranslationY > height * DISMISS_RATIO) {
                    mDragListener?.onDismiss()
                } else {
                    settleContent()
                }
            }
        }
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        // While displaced, the content is clipped below the top margin so it never covers that
        // band.
        if (mTranslationY > 0f && mBackgroundTopMargin > 0) {
            canvas.save()
            canvas.clipRect(0, mBackgroundTopMargin, width, height)
            super.dispatchDraw(canvas)
            canvas.restore()
        } else {
            super.dispatchDraw(canvas)
        }
    }

    private fun moveContent(translationY: Float) {
        mTranslationY = translationY
        // All children move together.
        children.forEach { it.translationY = translationY }
        invalidate()
        mDragListener?.onDrag(translationY)
    }

    /**
     * Moves the content back to its place
     */
    private fun settleContent() {
        val start = mTranslationY
        // Goes through moveContent, so the listener hears each step back to 0.
        ValueAnimator.ofFloat(start, 0f).apply {
            duration = SETTLE_DURATION_MS
            addUpdateListener { moveContent(it.animatedValue as Float) }
            start()
        }
    }

    private companion object {
        /**
         * A quarter of the height of the layout.
         */
        const val DISMISS_RATIO = 0.25f
        const val SETTLE_DURATION_MS = 200L
    }
}
