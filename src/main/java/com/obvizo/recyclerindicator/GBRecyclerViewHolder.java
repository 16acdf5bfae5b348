package com.obvizo.recyclerindicator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a cell created by a {@link GBRecyclerViewIndicator}. It remembers the indicator
 * whose data it currently shows.
 *
 * @param <V> the type of the cell view
 */
public class GBRecyclerViewHolder<V extends View> extends RecyclerView.ViewHolder {

    private GBRecyclerViewIndicator<V, ?, ?> mCurrentRecyclerViewIndicator;

    public GBRecyclerViewHolder(V view) {
        super(view);
    }

    /**
     * @return the cell view of this holder
     */
    @SuppressWarnings("unchecked")
    public V getView() {
        return (V) itemView;
    }

    /**
     * @return the indicator last bound to this holder
     */
    public GBRecyclerViewIndicator<V, ?, ?> getCurrentRecyclerViewIndicator() {
        return mCurrentRecyclerViewIndicator;
    }

    void setCurrentRecyclerViewIndicator(GBRecyclerViewIndicator<V, ?, ?> indicator) {
        mCurrentRecyclerViewIndicator = indicator;
    }
}
