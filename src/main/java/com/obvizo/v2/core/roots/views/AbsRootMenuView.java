/*
 * Base view of a root browsing menu. It stores the tap listener given to initMenuUI and hands it
 * to each indicator passed to setRootIndicators. Layout is left to subclasses through
 * onAddingIndicators and onRefreshUIElements. selectElementIndicator flags each indicator by
 * element id, then refreshUIElements redraws every static cell before calling the subclass hook.
 * initMenuUI should run before setRootIndicators, because the listener is copied into the
 * indicators only when they are set.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * View of a root browsing menu: it gets the indicators of the browsing elements, shows them and keeps which
 * one is selected.
 */
public abstract class AbsRootMenuView extends RelativeLayout {

    /**
     * Told when the user taps an element of the menu.
     */
    public interface OnElementIndicatorClickListener {
        /**
         * Receives the indicator whose cell was tapped; an indicator calls it only when it is
         * clickable and has a listener.
         */
        void onElementIndicatorClick(GBBaseBrowsingElementIndicator<?, ?, ?> indicator);
    }

    /**
     * Null until initMenuUI runs; indicators set before then get a null listener, and their cells
     * get no tap handler.
     */
    protected OnElementIndicatorClickListener onElementIndicatorClickListener;
    /**
     * Each indicator is cast to the View, base item and base parameters form, so the subclass
     * hooks see one element type; setRootIndicators clears and refills this same list.
     */
    private final List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>> mRootIndicators = new ArrayList<>();
    /**
     * Null until an id matches; if a later selection finds no match, it keeps its previous value.
     */
    private GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters> currentElementIndicatorSelected;

    public AbsRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void initUI();

    public abstract BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType();

    /**
     * The header, body and footer lists arrive new and empty, and the fourth list holds every
     * indicator.
     */
    public abstract void onAddingIndicators(
            List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>> listHeaderIndicators,
            List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>> listBodyIndicators,
            List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>> listFooterIndicators,
            List<GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>> listRootIndicators);

    public abstract void onRefreshUIElements();

    public abstract void onShowMenu();

    public abstract void onHiddingMenu();

    public OnElementIndicatorClickListener getOnElementIndicatorClickListener() {
        return onElementIndicatorClickListener;
    }

    /**
     * Keeps the listener of the elements' taps, then builds the look of the menu.
     */
    public void initMenuUI(OnElementIndicatorClickListener listener) {
        onElementIndicatorClickListener = listener;
        // initUI runs after the listener is stored, so the subclass can read it while it builds.
        initUI();
    }

    /**
     * Gives the menu the indicators of its elements; each one tells the listener when it is tapped.
     */
    @SuppressWarnings("unchecked")
    public void setRootIndicators(List<? extends GBBaseBrowsingElementIndicator<?, ?, ?>> indicators) {
        // Clearing first makes each call replace the previous indicators instead of appending to
        // them.
        mRootIndicators.clear();
        for (GBBaseBrowsingElementIndicator<?, ?, ?> indicator : indicators) {
            // The listener in effect now is copied; a later initMenuUI does not reach indicators
            // already set.
            indicator.setOnElementClickListener(onElementIndicatorClickListener);
            // The cast is unchecked: with erased generics it passes at runtime for any indicator.
            mRootIndicators.add((GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters>) indicator);
        }
        onAddingIndicators(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), mRootIndicators);
    }

    public GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters> getCurrentElementIndicatorSelected() {
        return currentElementIndicatorSelected;
    }

    /**
     * Marks the element of that id as the selected one, and the others as not selected.
     */
    public void selectElementIndicator(String elementId) {
        for (GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters> indicator : mRootIndicators) {
            // Compares with equals, so a null elementId matches nothing and every indicator
            // becomes unselected. With ids a, b and c and elementId b, a and c get false and b
            // gets true.
            boolean selected = indicator.getObjectData().getElementId().equals(elementId);
            indicator.setSelectedItem(selected);
            if (selected) {
                // If several indicators share the id, all are flagged selected, but the last one
                // in the list becomes the current one.
                currentElementIndicatorSelected = indicator;
            }
        }
        // Setting the flags does not redraw anything; the refresh applies them to the cells.
        refreshUIElements();
    }

    public void refreshUIElements() {
        for (GBBaseBrowsingElementIndicator<View, GBBaseBrowsingElementItem, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters> indicator : mRootIndicators) {
            // Only indicators whose getStaticView was called have a cell; the others do nothing
            // here.
            indicator.refreshStaticView();
        }
        // The subclass hook runs after the static cells show the new selection.
        onRefreshUIElements();
    }
}
