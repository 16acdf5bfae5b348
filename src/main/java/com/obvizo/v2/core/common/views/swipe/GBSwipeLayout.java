/*
 * Wraps a scrolling child and turns a vertical drag past the touch slop into a pull, but only when
 * the child cannot scroll further that way. During a pull the child is moved by half the finger
 * travel, up to a cap. Releasing the pull at or beyond the trigger distance shows an indicator and
 * calls the listener. onInterceptTouchEvent and onTouchEvent share mDownY and mDragDirection.
 * While refreshing or loading more, no new pull starts until the caller clears that state with
 * setRefreshing(false) or setLoadingMore(false).
 */
package com.obvizo.v2.core.common.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

/**
 * Layout around a scrolling list: pulling the list down from its top asks for a refresh, pulling it up from its
 * bottom asks for more items. A progress indicator is shown at the top while refreshing and at the bottom while
 * loading more, above the bottom inset of the screen.
 */
public class GBSwipeLayout extends FrameLayout {

    /**
     * Told when the user pulls the list to refresh it or to load more items.
     */
    public interface OnSwipeListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The child moves half as far as the finger: a 200 px drag gives a 100 px offset.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * At density 2 the trigger is 128 px and the cap is 192 px, so the finger must travel 256 px
     * to trigger.
     */
    private static final int TRIGGER_DISTANCE_DP = 64;
    private static final int MAX_DRAG_DISTANCE_DP = 96;
    private static final int PROGRESS_SIZE_DP = 36;
    private static final int PROGRESS_MARGIN_DP = 8;

    /**
     * NONE means no pull is in progress, so touches stay with the child.
     */
    private enum DragDirection {
        NONE,
        PULL_DOWN,
        PULL_UP
    }

    /**
     * The minimum finger travel before a pull starts, so taps and small jitters are left to the
     * child.
     */
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private final float mMaxDragDistance;
    private final int mProgressMargin;
    private final ProgressBar mRefreshProgress;
    private final ProgressBar mLoadMoreProgress;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    /**
     * While either of these is true, both touch methods ignore pulls.
     */
    private boolean mRefreshing = false;
    private boolean mLoadingMore = false;
    private int mBottomInset = 0;
    private OnSwipeListener mOnSwipeListener;

    /**
     * The y position of the last ACTION_DOWN, which both touch methods measure from.
     */
    private float mDownY;
    private DragDirection mDragDirection = DragDirection.NONE;

    public GBSwipeLayout(Context context) {
        this(context, null);
    }

    public GBSwipeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBSwipeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dp constants are converted to pixels once, here.
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = TRIGGER_DISTANCE_DP * density;
        mMaxDragDistance = MAX_DRAG_DISTANCE_DP * density;
        mProgressMargin = (int) (PROGRESS_MARGIN_DP * density);
        int progressSize = (int) (PROGRESS_SIZE_DP * density);

        mRefreshProgress = new ProgressBar(context);
        mRefreshProgress.setVisibility(GONE);
        addView(mRefreshProgress, new LayoutParams(progressSize, progressSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        mLoadMoreProgress = new ProgressBar(context);
        mLoadMoreProgress.setVisibility(GONE);
        addView(mLoadMoreProgress, new LayoutParams(progressSize, progressSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Applied now with an inset of 0, this keeps the bottom indicator one margin above the
        // bottom edge.
        updateLoadMoreProgressMargin();
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        mRefreshEnabled = refreshEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        mLoadMoreEnabled = loadMoreEnabled;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows or hides the refresh indicator.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        View target = getTarget();
        // Places the indicator below the target's top padding: with a padding of 40 and a margin
        // of 16, it sits 56 px down.
        mRefreshProgress.setTranslationY(target != null ? target.getPaddingTop() + mProgressMargin : mProgressMargin);
        mRefreshProgress.setVisibility(refreshing ? VISIBLE : GONE);
        // Moves the indicator to the end of the child order so it draws over the target; getTarget
        // still skips it by identity.
        mRefreshProgress.bringToFront();
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * Shows or hides the load-more indicator.
     */
    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        mLoadMoreProgress.setVisibility(loadingMore ? VISIBLE : GONE);
        mLoadMoreProgress.bringToFront();
    }

    public int getmBottomInset() {
        return mBottomInset;
    }

    /**
     * Sets the height covered at the bottom of the screen, above which the load-more indicator is shown.
     */
    public void setmBottomInset(int bottomInset) {
        mBottomInset = bottomInset;
        updateLoadMoreProgressMargin();
    }

    private void updateLoadMoreProgressMargin() {
        // The cast holds because the constructor added the bar with FrameLayout params.
        LayoutParams lp = (LayoutParams) mLoadMoreProgress.getLayoutParams();
        lp.bottomMargin = mBottomInset + mProgressMargin;
        mLoadMoreProgress.setLayoutParams(lp);
    }

    /**
     * @return the scrolling child: the first child that is not a progress indicator
     */
    @Nullable
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshProgress && child != mLoadMoreProgress) {
                return child;
            }
        }
        // Reached when the two indicators are the only children.
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // With no target, or while busy, no touch is intercepted and the child receives them all.
        if (target == null || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Every new gesture starts with no pull.
                mDragDirection = DragDirection.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved down.
                updateDragDirection(target, ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = DragDirection.NONE;
                break;
            default:
                break;
        }
        // Once a direction is set, returning true takes the rest of the gesture from the child and
        // sends it to onTouchEvent.
        return mDragDirection != DragDirection.NONE;
    }

    /**
     * Starts a pull when the finger moved beyond the touch slop towards an end of the list that is reached.
     */
    private void updateDragDirection(View target, float dy) {
        // canScrollVertically(-1) being false means the list is at its top; with a slop of 16, a
        // dy of 20 there starts PULL_DOWN. A direction is only ever set here, never cleared.
        if (dy > mTouchSlop && mRefreshEnabled && !target.canScrollVertically(-1)) {
            mDragDirection = DragDirection.PULL_DOWN;
        } else if (dy < -mTouchSlop && mLoadMoreEnabled && !target.canScrollVertically(1)) {
            mDragDirection = DragDirection.PULL_UP;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null || mRefreshing || mLoadingMore) {
            return super.onTouchEvent(ev);
        }
        if (mDragDirection == DragDirection.NONE) {
            // Touches that no child took (e.g. on an empty list) may still start a pull
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    // Claims the gesture only when some pull is possible, so that later moves
                    // arrive here.
                    return mRefreshEnabled || mLoadMoreEnabled;
                case MotionEvent.ACTION_MOVE:
                    updateDragDirection(target, ev.getY() - mDownY);
                    if (mDragDirection == DragDirection.NONE) {
                        // Keeps consuming moves that are still within the slop.
                        return true;
                    }
                    // Falls through so this same move already shifts the target.
                    break;
                default:
                    return super.onTouchEvent(ev);
            }
        }
        float offset = (ev.getY() - mDownY) * DRAG_RATE;
        if (mDragDirection == DragDirection.PULL_DOWN) {
            // With a cap of 192, a 300 px downward drag gives 150, and dragging back above the
            // start gives 0. PULL_UP mirrors this with negative values.
            offset = Math.max(0f, Math.min(offset, mMaxDragDistance));
        } else {
            offset = Math.min(0f, Math.max(offset, -mMaxDragDistance));
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                target.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
                // The target always springs back, whether or not the pull triggers.
                target.animate().translationY(0f).start();
                // For example, an offset of 150 against a trigger of 128 triggers.
                if (Math.abs(offset) >= mTriggerDistance) {
                    if (mDragDirection == DragDirection.PULL_DOWN) {
                        // The state is set before the listener runs, so the listener sees
                        // isRefreshing true and no other pull can start.
                        setRefreshing(true);
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onRefresh();
                        }
                    } else {
                        setLoadingMore(true);
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onLoadMore();
                        }
                    }
                }
                // Clearing the direction returns the next gesture to the child.
                mDragDirection = DragDirection.NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                target.animate().translationY(0f).start();
                mDragDirection = DragDirection.NONE;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed without moving the target.
                return true;
        }
    }
}
