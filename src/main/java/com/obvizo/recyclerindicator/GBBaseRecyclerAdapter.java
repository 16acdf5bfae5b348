package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose items are {@link GBRecyclerViewIndicator}s. Each indicator class (with its UI parameters id)
 * is a view type, whose cells are created and initialized by the indicator and refreshed by the indicator
 * bound to them. An indicator that does not allow view reuse gets a view type of its own.
 *
 * @param <T> the type of the data turned into indicators by {@link #addListData(List, boolean)}
 */
public abstract class GBBaseRecyclerAdapter<T> extends RecyclerView.Adapter<GBRecyclerViewHolder<?>> {

    /**
     * The layout manager that a {@link GBRecyclerView} builds for the adapter.
     */
    public enum GBRecyclerLayoutManagerType {
        LINEAR_LAYOUT,
        GRID_LAYOUT
    }

    /**
     * Listener of the clicks on the cells of clickable indicators.
     */
    public interface OnClickRecyclerAdapterViewListener {
        /**
         * @param view      the clicked cell
         * @param indicator the indicator bound to the cell
         * @param position  the adapter position of the cell
         */
        void onClickRecyclerAdapterView(View view, GBRecyclerViewIndicator<?, ?, ?> indicator, int position);
    }

    protected Context mContext;
    protected String mSectionId;

    private final GBBaseAdapterConfigs mAdapterConfigs;
    /**
     * List order is adapter position order.
     */
    private final List<GBRecyclerViewIndicator<?, ?, ?>> mGBListRecycleViewIndicatores = new ArrayList<>();
    /**
     * View types of reusable indicators, keyed by class name and UI parameters id.
     */
    private final Map<String, Integer> mSharedViewTypes = new HashMap<>();
    /**
     * Identity map: an indicator that forbids reuse keeps its own view type even when equals
     * matches it to another indicator.
     */
    private final Map<GBRecyclerViewIndicator<?, ?, ?>, Integer> mOwnViewTypes = new IdentityHashMap<>();
    /**
     * The indicator that last asked for each view type; it creates the cells of that type in
     * onCreateViewHolder.
     */
    private final Map<Integer, GBRecyclerViewIndicator<?, ?, ?>> mViewTypeCreators = new HashMap<>();
    /**
     * Generated once per class and id, and kept for the life of the adapter, even across
     * cleanListBefore.
     */
    private final Map<String, Object> mUIParameters = new HashMap<>();
    /**
     * Only increases, so no number is ever given to two keys or two indicators.
     */
    private int mNextViewType = 0;
    private OnClickRecyclerAdapterViewListener mOnClickRecyclerAdapterViewListener;

    /**
     * Without configs, getAdapterConfigs falls back to the default vertical one.
     */
    public GBBaseRecyclerAdapter(Context context, String sectionId) {
        this(context, null, sectionId);
    }

    public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId) {
        mContext = context;
        mAdapterConfigs = adapterConfigs;
        mSectionId = sectionId;
    }

    /**
     * Turns the data into indicators and adds them with {@link #addGBListIndicators(List, boolean)}.
     *
     * @param listData        the data to show
     * @param cleanListBefore whether the indicators already held are removed first
     */
    public abstract void addListData(List<T> listData, boolean cleanListBefore);

    public abstract GBRecyclerLayoutManagerType getLayoutManagerType();

    /**
     * @return the number of columns of a grid layout
     */
    public abstract int getGBColumnsCount();

    /**
     * @return the configuration given to the constructor, or the default one
     */
    public GBBaseAdapterConfigs getAdapterConfigs() {
        // A fresh default config is built on every call when none was given.
        return mAdapterConfigs != null ? mAdapterConfigs : new GBBaseAdapterConfigs.Builder().build();
    }

    /**
     * Adds indicators at the end of the list and refreshes the list.
     *
     * @param indicators      the indicators to add, may be null
     * @param cleanListBefore whether the indicators already held are removed first
     */
    public void addGBListIndicators(List<? extends GBRecyclerViewIndicator<?, ?, ?>> indicators, boolean cleanListBefore) {
        if (cleanListBefore) {
            for (GBRecyclerViewIndicator<?, ?, ?> indicator : mGBListRecycleViewIndicatores) {
                // Own view types of the removed indicators go with their creators; shared view
                // types and UI parameters stay.
                Integer viewType = mOwnViewTypes.remove(indicator);
                if (viewType != null) {
                    mViewTypeCreators.remove(viewType);
                }
            }
            mGBListRecycleViewIndicatores.clear();
        }
        if (indicators != null) {
            // The indicators are added by reference, not copied; null adds nothing.
            mGBListRecycleViewIndicatores.addAll(indicators);
        }
        // Rebinds every cell, even when nothing was added or removed.
        notifyDataSetChanged();
    }

    public List<GBRecyclerViewIndicator<?, ?, ?>> getGBListRecycleViewIndicatores() {
        // The live list, not a copy: changes made through it are not notified to the list.
        return mGBListRecycleViewIndicatores;
    }

    public GBRecyclerViewIndicator<?, ?, ?> getGBRecycleViewIndicator(int position) {
        return mGBListRecycleViewIndicatores.get(position);
    }

    /**
     * @return the number of indicators held
     */
    public int getGBItemsCount() {
        return mGBListRecycleViewIndicatores.size();
    }

    public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
        mOnClickRecyclerAdapterViewListener = listener;
    }

    @Override
    public int getItemCount() {
        return getGBItemsCount();
    }

    @Override
    public int getItemViewType(int position) {
        GBRecyclerViewIndicator<?, ?, ?> indicator = mGBListRecycleViewIndicatores.get(position);
        Integer viewType;
        // Reusable indicators of one class and UI parameters id share a type; the others get one
        // type per instance, kept until cleanListBefore removes it.
        if (indicator.isViewAllowedReuse()) {
            String key = getUIParametersKey(indicator);
            viewType = mSharedViewTypes.get(key);
            if (viewType == null) {
                viewType = mNextViewType++;
                mSharedViewTypes.put(key, viewType);
            }
        } else {
            viewType = mOwnViewTypes.get(indicator);
            if (viewType == null) {
                viewType = mNextViewType++;
                mOwnViewTypes.put(indicator, viewType);
            }
        }
        // Recorded on every call, so onCreateViewHolder finds an indicator for the type, since
        // RecyclerView asks the type of a position before creating its holder.
        mViewTypeCreators.put(viewType, indicator);
        return viewType;
    }

    @NonNull
    @Override
    public GBRecyclerViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(mViewTypeCreators.get(viewType), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull GBRecyclerViewHolder<?> holder, int position) {
        bindViewHolder(mGBListRecycleViewIndicatores.get(position), holder, position);
    }

    private <V extends View, P> GBRecyclerViewHolder<V> createViewHolder(GBRecyclerViewIndicator<V, ?, P> indicator,
                                                                         ViewGroup parent) {
        V view = indicator.getViewCell(parent.getContext(), parent);
        // Only vertical lists get a full-width, wrap-content default; a horizontal cell without
        // layout params keeps the layout manager defaults.
        if (view.getLayoutParams() == null && getAdapterConfigs().getLayoutManagerOrientation() == RecyclerView.VERTICAL) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        GBRecyclerViewHolder<V> holder = new GBRecyclerViewHolder<>(view);
        // initCell runs once per created holder; refreshCell runs on every bind.
        indicator.initCell(holder, getIndicatorUIParameters(indicator));
        return holder;
    }

    @SuppressWarnings("unchecked")
    private <V extends View, P> void bindViewHolder(GBRecyclerViewIndicator<V, ?, P> indicator,
                                                    GBRecyclerViewHolder<?> viewHolder, int position) {
        final GBRecyclerViewHolder<V> holder = (GBRecyclerViewHolder<V>) viewHolder;
        // Stored on the holder, so the click listener reads the indicator bound at click time, not
        // the one bound when the listener was set.
        holder.setCurrentRecyclerViewIndicator(indicator);

        // With no listener set, the cell click settings are left untouched.
        if (mOnClickRecyclerAdapterViewListener != null) {
            if (indicator.isClickable()) {
                // The position is read at click time and can be NO_POSITION (-1) while the item is
                // being removed.
                holder.itemView.setOnClickListener(v -> mOnClickRecyclerAdapterViewListener.onClickRecyclerAdapterView(
                        v, holder.getCurrentRecyclerViewIndicator(), holder.getBindingAdapterPosition()));
            } else {
                // setOnClickListener makes the view clickable again even with null, so
                // setClickable(false) has to come after it.
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
            }
        }

        // Column from the position: with 3 columns, position 7 is column 1. A count below 1 counts
        // as 1 to avoid dividing by zero; linear lists always get column 0.
        int columnPosition = getLayoutManagerType() == GBRecyclerLayoutManagerType.GRID_LAYOUT
                ? position % Math.max(getGBColumnsCount(), 1) : 0;
        indicator.refreshCell(holder, this, getIndicatorUIParameters(indicator), position, columnPosition);
    }

    /**
     * Returns the UI parameters of the indicator, generated once for its class and UI parameters id.
     */
    @SuppressWarnings("unchecked")
    private <P> P getIndicatorUIParameters(GBRecyclerViewIndicator<?, ?, P> indicator) {
        String key = getUIParametersKey(indicator);
        // containsKey rather than a null check, so a null result is cached too and getUIParameters
        // is not asked again.
        if (!mUIParameters.containsKey(key)) {
            mUIParameters.put(key, indicator.getUIParameters(mSectionId));
        }
        // Unchecked: holds as long as all indicators of one class return the same parameter type.
        return (P) mUIParameters.get(key);
    }

    private static String getUIParametersKey(GBRecyclerViewIndicator<?, ?, ?> indicator) {
        // The id is joined as its string form after the full class name, e.g. a class Foo with id
        // 2 gives "Foo#2".
        return indicator.getClass().getName() + "#" + indicator.getUIParamsId();
    }
}
