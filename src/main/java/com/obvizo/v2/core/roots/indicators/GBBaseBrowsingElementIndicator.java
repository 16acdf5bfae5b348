package com.obvizo.v2.core.roots.indicators;

import android.content.Context;
import android.view.View;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

/**
 * Indicator of an element of the root browsing menu: its cell shows in a list of the menu or, made once by
 * {@link #getStaticView(Context)}, directly in the menu's layout. It knows whether its element is the selected one.
 */
public abstract class GBBaseBrowsingElementIndicator<V extends View, T extends GBBaseBrowsingElementItem,
        U extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters> extends GBRecyclerViewIndicator<V, T, U> {

    /**
     * UI parameters of the cells of a browsing mode.
     */
    public abstract static class AbsBrowsingIndicatorUIParameters extends BaseUIParameters {
        public GBSettingsShape mBackgroundShape;

        /**
         * Gives the parameters for a browsing mode and location; the swipe and little swipe
         * parameters return themselves.
         */
        public abstract AbsBrowsingIndicatorUIParameters generateParameters(
                BrowsingSettings.GBBrowsingModeType gbBrowsingModeType,
                GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation);
    }

    private final BrowsingSettings.GBBrowsingModeType gbBrowsingModeType;
    /**
     * Set by AbsRootMenuView.selectElementIndicator; it reaches the view only at the next
     * refreshCell.
     */
    private boolean isSelectedItem;
    private boolean isTheLastInTheGroup;
    private AbsRootMenuView.OnElementIndicatorClickListener onElementClickListener;
    private GBRecyclerViewHolder<V> mStaticViewHolder;
    private U mStaticUIParameters;

    public GBBaseBrowsingElementIndicator(T objectData, BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        super(objectData);
        this.gbBrowsingModeType = gbBrowsingModeType;
    }

    public abstract U getUIParameters(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType);

    /**
     * The section id is ignored: every cell of an indicator uses the parameters of its browsing
     * mode.
     */
    @Override
    public U getUIParameters(String sectionId) {
        return getUIParameters(gbBrowsingModeType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<V> viewHolder, GBBaseRecyclerAdapter<?> adapter, U uiParameters,
                            int position, int columnPosition) {
        View view = viewHolder.getView();
        // The selection is applied again on every refresh, so a refresh after setSelectedItem
        // updates the look.
        view.setSelected(isSelectedItem);
        // When the cell is not clickable or no listener was given, no click listener is set and
        // the view keeps whatever listener it had.
        if (isClickable() && onElementClickListener != null) {
            view.setOnClickListener(v -> onElementClickListener.onElementIndicatorClick(this));
        }
    }

    /**
     * Makes the cell of this indicator outside a list: created, initialized and filled at once.
     */
    public V getStaticView(Context context) {
        // Replaces any static cell made before; only the latest one is refreshed by
        // refreshStaticView.
        mStaticViewHolder = new GBRecyclerViewHolder<>(getViewCell(context, null));
        mStaticUIParameters = getUIParameters(gbBrowsingModeType);
        // initCell runs once, before the first refreshCell.
        initCell(mStaticViewHolder, mStaticUIParameters);
        refreshStaticView();
        return mStaticViewHolder.getView();
    }

    /**
     * Fills again the cell made by {@link #getStaticView(Context)}, if any (after a change of selection).
     */
    public void refreshStaticView() {
        if (mStaticViewHolder != null) {
            // A static cell has no adapter and sits at position 0, so refreshCell overrides must
            // accept a null adapter.
            refreshCell(mStaticViewHolder, null, mStaticUIParameters, 0, 0);
        }
    }

    public BrowsingSettings.GBBrowsingModeType getGbBrowsingModeType() {
        return gbBrowsingModeType;
    }

    public boolean isSelectedItem() {
        return isSelectedItem;
    }

    public void setSelectedItem(boolean selectedItem) {
        isSelectedItem = selectedItem;
    }

    public boolean isTheLastInTheGroup() {
        return isTheLastInTheGroup;
    }

    public void setTheLastInTheGroup(boolean theLastInTheGroup) {
        isTheLastInTheGroup = theLastInTheGroup;
    }

    public void setOnElementClickListener(AbsRootMenuView.OnElementIndicatorClickListener listener) {
        onElementClickListener = listener;
    }
}
