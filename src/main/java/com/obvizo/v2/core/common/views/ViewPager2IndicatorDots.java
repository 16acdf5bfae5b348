/*
 * Drives a row of indicator dots from a ViewPager2. Page scroll callbacks work out which dot is
 * being left, which is being reached and how far the move has gone, and pass that to
 * selectOnDotPageSelected. The class also reports the page count and current page to its base
 * class, and it redraws the dots container when the adapter reports a data change. setViewPager
 * needs a pager that already has an adapter; otherwise mViewPager becomes null and getTotalItems
 * reports zero.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.obvizo.v2.core.common.utils.GBLog;

public class ViewPager2IndicatorDots extends PagerBaseIndicatorDots {

    private static final String TAG = ViewPager2IndicatorDots.class.getSimpleName();

    private ViewPager2 mViewPager;
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;

    /**
     * Records which way the last scroll moved, so a swipe keeps its direction while the offset
     * changes during one gesture.
     */
    private enum ScrollSwipeDirection {
        SWIPE_TO_RIGHT,
        SWIPE_TO_LEFT,
        NONE
    }
    private ScrollSwipeDirection lastScrollSwipeDirection = ScrollSwipeDirection.NONE;
    /**
     * Offset from the previous onPageScrolled call; comparing it with the new one shows whether
     * the drag is moving forward or back.
     */
    private float lastPositiongOffset = 0;

    public ViewPager2IndicatorDots(Context context) {
        super(context);
    }

    public ViewPager2IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPager2IndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private final ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // An offset strictly between 0 and 1 means the view sits between position and position
            // + 1.
            if (positionOffset > 0 ) {
                // A rightward move: either position is the current item and the last move was not
                // leftward, or the offset grew during a rightward swipe. Example: current item 2,
                // position 2 and offset 0.3 move the dots from 2 toward 3 with progress 0.3.
                if ( ( position == mViewPager.getCurrentItem()
                        && lastScrollSwipeDirection != ScrollSwipeDirection.SWIPE_TO_LEFT)
                        || ( lastPositiongOffset < positionOffset
                        && lastScrollSwipeDirection == ScrollSwipeDirection.SWIPE_TO_RIGHT )
                ) {
                    selectOnDotPageSelected(position, position + 1, positionOffset);
                    lastScrollSwipeDirection = ScrollSwipeDirection.SWIPE_TO_RIGHT;
                }
                else if ( ( position < mViewPager.getCurrentItem()
                        && lastScrollSwipeDirection != ScrollSwipeDirection.SWIPE_TO_RIGHT )
                        || ( lastPositiongOffset > positionOffset
                        && lastScrollSwipeDirection == ScrollSwipeDirection.SWIPE_TO_LEFT)
                ) {
                    selectOnDotPageSelected(position + 1, position, 1 - positionOffset);
                    lastScrollSwipeDirection = ScrollSwipeDirection.SWIPE_TO_LEFT;
                }
                else  {
                    lastScrollSwipeDirection = ScrollSwipeDirection.NONE;
                }
            }
            else if ( positionOffset == 0 ) {
                // A settled page selects position fully, treating the previous index as the one
                // left; at position 0 that previous index is -1.
                selectOnDotPageSelected(position - 1, position, 1);
            }

            lastPositiongOffset = positionOffset;
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Reselects only when no partial offset is pending, so a page change made without
            // scrolling still updates the dots, while a drag keeps its interpolated state.
            if ( lastPositiongOffset == 0 || lastPositiongOffset == 1 ) {
                selectOnDotPageSelected(position - 1, position, 1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    @Override
    protected void initUI(Context context) {
        super.initUI(context);

        // Any adapter data change redraws the dots, so their number follows the item count.
        mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateUIDotsContainer();
            }
        };
    }

    @Override
    protected int getTotalItems() {
        int totalItems = 0;
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            totalItems = mViewPager.getAdapter().getItemCount();
        } else {
            GBLog.e(TAG, "Trying to get the total items but the RecyclerView is null!");
        }
        return totalItems;
    }

    @Override
    protected int getFirstVisibleItemPosition() {
        // -1 means no pager is attached.
        int firstItemPosition = -1;
        if (mViewPager != null) {
            firstItemPosition  = mViewPager.getCurrentItem();
        }
        return firstItemPosition;
    }

    public void setViewPager(ViewPager2 viewPager, int dotsColor) {
        // Removes the callback from the previous pager so that pager no longer drives these dots.
        if (mViewPager != null) {
            mViewPager.unregisterOnPageChangeCallback(onPageChangeCallback);
        }
        if (viewPager != null && viewPager.getAdapter() != null) {
            mViewPager = viewPager;
            mViewPager.registerOnPageChangeCallback(onPageChangeCallback);
            // RecyclerView's adapter throws when the same observer is registered twice, for
            // example when setViewPager is called again with the same pager; that case is logged
            // and ignored.
            try {
                mViewPager.getAdapter().registerAdapterDataObserver(mAdapterDataObserver);
            } catch (Exception e) {
                GBLog.e(TAG, "Adapter already register");
            }
        } else {
            mViewPager = null;
        }
        // Colors are applied even when the pager was rejected and mViewPager was set to null.
        setupDotsColors(dotsColor);
    }

    /**
     * Use this method to change the normal dots color
     * @param color a color int
     */
    public void setDotsColor(int color){
        setupDotsColors(color);
    }
}
