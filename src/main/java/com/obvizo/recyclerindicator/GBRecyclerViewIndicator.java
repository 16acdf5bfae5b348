package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Describes one cell of a {@link GBBaseRecyclerAdapter}: the data it shows, how its view is created,
 * initialized once with the UI parameters and refreshed each time it is bound.
 *
 * @param <V> the type of the cell view
 * @param <T> the type of the data shown by the cell
 * @param <P> the type of the UI parameters of the cell
 */
public abstract class GBRecyclerViewIndicator<V extends View, T, P> {

    private final T mObjectData;
    private boolean mClickable = true;

    public GBRecyclerViewIndicator(T objectData) {
        mObjectData = objectData;
    }

    /**
     * @return the data shown by the cell
     */
    public T getObjectData() {
        return mObjectData;
    }

    /**
     * Creates the view of a new cell.
     *
     * @param context the context of the list
     * @param parent  the list the cell is created for
     */
    public abstract V getViewCell(Context context, ViewGroup parent);

    /**
     * Generates the UI parameters of the cell. The adapter generates them once for all the indicators
     * of the same class and {@link #getUIParamsId()}.
     *
     * @param sectionId the section id of the adapter
     */
    public abstract P getUIParameters(String sectionId);

    /**
     * Initializes a newly created cell with the UI parameters.
     */
    public abstract void initCell(GBRecyclerViewHolder<V> gbRecyclerViewHolder, P uiParameters);

    /**
     * Fills the cell with the data of this indicator, each time the cell is bound.
     *
     * @param viewHolder     the holder of the cell
     * @param adapter        the adapter that holds this indicator
     * @param uiParameters   the UI parameters of the cell
     * @param position       the position of the cell in the adapter
     * @param columnPosition the column of the cell in a grid, 0 in a linear list
     */
    public abstract void refreshCell(GBRecyclerViewHolder<V> viewHolder, GBBaseRecyclerAdapter<?> adapter,
                                     P uiParameters, int position, int columnPosition);

    /**
     * Identifies the UI parameters of this indicator among the indicators of its class: the cells
     * of indicators with the same class and id share their UI parameters and may reuse each other's views.
     */
    public String getUIParamsId() {
        return "";
    }

    /**
     * @return false when the cell view of this indicator must never be reused by another indicator
     */
    public boolean isViewAllowedReuse() {
        return true;
    }

    /**
     * @return whether a click on the cell is reported to the adapter's click listener
     */
    public boolean isClickable() {
        return mClickable;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }
}
