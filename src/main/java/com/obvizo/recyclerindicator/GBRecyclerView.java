package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * RecyclerView showing a {@link GBBaseRecyclerAdapter}: setting such an adapter also sets the layout manager
 * that the adapter asks for (type, columns and orientation of its configs). A horizontal list can swipe
 * page by page with a {@link SwipeHorizontalEffect}.
 */
public class GBRecyclerView extends RecyclerView {

    /**
     * How a horizontal list settles after a swipe.
     */
    public enum SwipeHorizontalEffect {
        /** Free scrolling. */
        NONE,
        /** One item per swipe, the item settling in the middle of the list. */
        PAGER_EFFECT,
        /** One item per swipe, for items narrower than the list whose neighbours stay visible at its sides. */
        CAROUSEL_PAGER_EFFECT
    }

    private SwipeHorizontalEffect mSwipeHorizontalEffect = SwipeHorizontalEffect.NONE;
    private SnapHelper mSnapHelper;

    public GBRecyclerView(Context context) {
        super(context);
    }

    public GBRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the adapter and the layout manager it asks for.
     */
    public void setGBAdapter(GBBaseRecyclerAdapter<?> adapter) {
        setAdapter(adapter);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The layout manager is set before the adapter, so the adapter is laid out with the
        // manager it asks for; other adapters keep the current one.
        if (adapter instanceof GBBaseRecyclerAdapter) {
            setLayoutManager(createLayoutManager((GBBaseRecyclerAdapter<?>) adapter));
        }
        super.setAdapter(adapter);
    }

    private LayoutManager createLayoutManager(GBBaseRecyclerAdapter<?> adapter) {
        int orientation = adapter.getAdapterConfigs().getLayoutManagerOrientation();
        if (adapter.getLayoutManagerType() == GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.GRID_LAYOUT) {
            // A column count below 1 becomes 1, since GridLayoutManager rejects a span count under
            // 1.
            return new GridLayoutManager(getContext(), Math.max(adapter.getGBColumnsCount(), 1), orientation, false);
        }
        // No reverse layout: items run from start to end.
        return new LinearLayoutManager(getContext(), orientation, false);
    }

    public SwipeHorizontalEffect getSwipeHorizontalEffect() {
        return mSwipeHorizontalEffect;
    }

    public void setSwipeHorizontalEffect(SwipeHorizontalEffect swipeHorizontalEffect) {
        // Null counts as NONE.
        mSwipeHorizontalEffect = swipeHorizontalEffect != null ? swipeHorizontalEffect : SwipeHorizontalEffect.NONE;
        if (mSnapHelper != null) {
            // The old helper is detached first, since attaching a helper to a list that already
            // has a fling listener throws.
            mSnapHelper.attachToRecyclerView(null);
            mSnapHelper = null;
        }
        if (mSwipeHorizontalEffect != SwipeHorizontalEffect.NONE) {
            // Both effects snap with a PagerSnapHelper, one item per fling, settling it in the
            // middle of the list.
            mSnapHelper = new PagerSnapHelper();
            mSnapHelper.attachToRecyclerView(this);
        }
    }
}
