/*
 * Holds a widget item that carries a list of child widget items, together with the options of the
 * list that shows them: swipe effect, pager indicator, auto scroll, starting position, centring of
 * a single item, height and margins. Its nested Builder passes a new banner to the base builder,
 * which sets the widget id and item type. Each setter then writes straight into that one instance
 * and returns the builder for chaining. The inherited build() returns that same instance typed as
 * the base item, so a caller casts it back to read the banner options.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget item holding the items of a widget that a banner shows in a list of its own
 * (a horizontal pager, or a vertical list).
 */
public class GBWidgetBannerItem extends GBWidgetItem {

    /**
     * Starts empty rather than null, so a banner built without setWidgetItemsList yields an empty
     * list; the getter returns this live list, so changes made through it reach the item.
     */
    protected List<GBWidgetItem> mWidgetItemsList = new ArrayList<>();
    /**
     * The carousel pager effect is used when the builder sets no effect.
     */
    protected GBRecyclerView.SwipeHorizontalEffect mSwipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT;
    protected boolean mEnablePagerImmersiveFeedback;
    protected boolean mDisplayPagerIndicator;
    protected boolean mApplyIndicatorBottomMargin;
    /**
     * Auto scroll stays allowed unless the builder turns it off; the other flags start false and
     * the ints start at 0.
     */
    protected boolean mAutoScrollAuthorized = true;
    /**
     * Index of the item the list starts on; nothing here checks it against the size of the items
     * list, so callers keep it in range.
     */
    protected int mInitialItemPositionSelection;
    protected boolean mShouldCenterSingleItem;
    protected int mWidgetHeight;
    protected boolean mOnlyVerticalMargin;

    public GBWidgetBannerItem() {
    }

    public List<GBWidgetItem> getWidgetItemsList() {
        return mWidgetItemsList;
    }

    public GBRecyclerView.SwipeHorizontalEffect getSwipeHorizontalEffect() {
        return mSwipeHorizontalEffect;
    }

    public boolean getEnablePagerImmersiveFeedback() {
        return mEnablePagerImmersiveFeedback;
    }

    public boolean isDisplayPagerIndicator() {
        return mDisplayPagerIndicator;
    }

    public boolean isApplyIndicatorBottomMargin() {
        return mApplyIndicatorBottomMargin;
    }

    public boolean isAutoScrollAuthorized() {
        return mAutoScrollAuthorized;
    }

    public int getInitialItemPositionSelection() {
        return mInitialItemPositionSelection;
    }

    public boolean getShouldCenterSingleItem() {
        return mShouldCenterSingleItem;
    }

    /**
     * @return the height of the list of the banner in pixels, 0 for the height of its items
     */
    public int getWidgetHeight() {
        return mWidgetHeight;
    }

    /**
     * @return whether only the vertical margins of the widget are applied around the banner
     */
    public boolean getOnlyVerticalMargin() {
        return mOnlyVerticalMargin;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int itemType) {
            // Hands a new banner to the base builder, which stores it as itemBuilt and sets its
            // widget id and item type; banner() below casts it back.
            super(new GBWidgetBannerItem(), widgetId, itemType);
        }

        private GBWidgetBannerItem banner() {
            // Every setter reaches the same instance that build() returns, so a setter called
            // after build() still changes the item already handed out.
            return (GBWidgetBannerItem) itemBuilt;
        }

        public Builder setWidgetItemsList(List<? extends GBWidgetItem> widgetItemsList) {
            // Copies the given list into a new ArrayList, so later changes to the caller's list do
            // not reach the banner; a null list throws NullPointerException from the copy.
            banner().mWidgetItemsList = new ArrayList<>(widgetItemsList);
            return this;
        }

        public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect) {
            banner().mSwipeHorizontalEffect = swipeHorizontalEffect;
            return this;
        }

        public Builder setEnablePagerImmersiveFeedback(boolean enablePagerImmersiveFeedback) {
            banner().mEnablePagerImmersiveFeedback = enablePagerImmersiveFeedback;
            return this;
        }

        public Builder setDisplayPagerIndicator(boolean displayPagerIndicator) {
            banner().mDisplayPagerIndicator = displayPagerIndicator;
            return this;
        }

        public Builder setApplyIndicatorBottomMargin(boolean applyIndicatorBottomMargin) {
            banner().mApplyIndicatorBottomMargin = applyIndicatorBottomMargin;
            return this;
        }

        public Builder setAutoScrollAuthorized(boolean autoScrollAuthorized) {
            banner().mAutoScrollAuthorized = autoScrollAuthorized;
            return this;
        }

        public Builder setInitialItemPositionSelection(int initialItemPositionSelection) {
            banner().mInitialItemPositionSelection = initialItemPositionSelection;
            return this;
        }

        public Builder setShouldCenterSingleItem(boolean shouldCenterSingleItem) {
            banner().mShouldCenterSingleItem = shouldCenterSingleItem;
            return this;
        }

        public Builder setWidgetHeight(int widgetHeight) {
            banner().mWidgetHeight = widgetHeight;
            return this;
        }

        public Builder setOnlyVerticalMargin(boolean onlyVerticalMargin) {
            banner().mOnlyVerticalMargin = onlyVerticalMargin;
            return this;
        }
    }
}
