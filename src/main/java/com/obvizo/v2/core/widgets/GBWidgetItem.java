package com.obvizo.v2.core.widgets;

import android.view.View;

/**
 * One cell of a home of widgets: built by a widget loader, shown by the indicator that its item type names.
 * It knows the widget it belongs to and where it stands in it (first or last item, first or last column),
 * which margins, paddings, corners and borders of the widget it carries, and what a click on it does.
 */
public class GBWidgetItem {

    protected String mWidgetId;
    protected int mItemType;
    protected String mId;
    protected String mParentWidgetSectionId;
    protected float mSpanWidth = 1f;
    protected int mWidgetDisplayType;

    protected boolean mIsFirstItem;
    protected boolean mIsLastItem;
    protected boolean mIsFirstColumn = true;
    protected boolean mIsLastColumn = true;
    protected boolean mIsUnique;

    protected boolean mShouldApplyMarginTop;
    protected boolean mShouldApplyMarginBottom;
    protected boolean mShouldApplyPaddingTop;
    protected boolean mShouldApplyPaddingBottom;

    protected boolean mShouldApplyLeftCorners = true;
    protected boolean mShouldApplyTopCorners;
    protected boolean mShouldApplyRightCorners = true;
    protected boolean mShouldApplyBottomCorners;

    protected boolean mShowBorderTop;
    protected boolean mShowBorderBottom;

    protected View.OnClickListener mClickListener;

    public GBWidgetItem() {
    }

    public String getWidgetId() {
        return mWidgetId;
    }

    /**
     * @return the type of the item, which names the indicator that shows it
     */
    public int getItemType() {
        return mItemType;
    }

    /**
     * @return the id of the item (the id of its content), null for an empty filling cell
     */
    public String getId() {
        return mId;
    }

    /**
     * @return the id of the section whose content the widget shows
     */
    public String getParentWidgetSectionId() {
        return mParentWidgetSectionId;
    }

    /**
     * @return the part of the width of the home that the item takes, from 0 to 1
     */
    public float getSpanWidth() {
        return mSpanWidth;
    }

    /**
     * @return how the items of the widget are laid out (grid or list), read by the header of the widget
     */
    public int getWidgetDisplayType() {
        return mWidgetDisplayType;
    }

    public boolean isFirstItem() {
        return mIsFirstItem;
    }

    public boolean isLastItem() {
        return mIsLastItem;
    }

    public boolean isFirstColumn() {
        return mIsFirstColumn;
    }

    public boolean isLastColumn() {
        return mIsLastColumn;
    }

    public boolean isUnique() {
        return mIsUnique;
    }

    public boolean shouldApplyMarginTop() {
        return mShouldApplyMarginTop;
    }

    public boolean shouldApplyMarginBottom() {
        return mShouldApplyMarginBottom;
    }

    public boolean shouldApplyPaddingTop() {
        return mShouldApplyPaddingTop;
    }

    public boolean shouldApplyPaddingBottom() {
        return mShouldApplyPaddingBottom;
    }

    public boolean shouldApplyLeftCorners() {
        return mShouldApplyLeftCorners;
    }

    public boolean shouldApplyTopCorners() {
        return mShouldApplyTopCorners;
    }

    public boolean shouldApplyRightCorners() {
        return mShouldApplyRightCorners;
    }

    public boolean shouldApplyBottomCorners() {
        return mShouldApplyBottomCorners;
    }

    public boolean showBorderTop() {
        return mShowBorderTop;
    }

    public boolean showBorderBottom() {
        return mShowBorderBottom;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * Builds a widget item; the builders of the kinds of items extend it with their own data.
     *
     * @param <B> the builder returned by the setters
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class Builder<B extends Builder> {

        protected GBWidgetItem itemBuilt;

        public Builder(String widgetId, int itemType) {
            this(new GBWidgetItem(), widgetId, itemType);
        }

        public Builder(GBWidgetItem item, String widgetId, int itemType) {
            itemBuilt = item;
            itemBuilt.mWidgetId = widgetId;
            itemBuilt.mItemType = itemType;
        }

        public B setId(String id) {
            itemBuilt.mId = id;
            return (B) this;
        }

        public B setParentWidgetSectionId(String parentWidgetSectionId) {
            itemBuilt.mParentWidgetSectionId = parentWidgetSectionId;
            return (B) this;
        }

        public B setSpanWidth(float spanWidth) {
            itemBuilt.mSpanWidth = spanWidth;
            return (B) this;
        }

        public B setWidgetDisplayType(int widgetDisplayType) {
            itemBuilt.mWidgetDisplayType = widgetDisplayType;
            return (B) this;
        }

        public B setIsFirstItem(boolean isFirstItem) {
            itemBuilt.mIsFirstItem = isFirstItem;
            return (B) this;
        }

        public B setIsLastItem(boolean isLastItem) {
            itemBuilt.mIsLastItem = isLastItem;
            return (B) this;
        }

        public B setIsFirstColumn(boolean isFirstColumn) {
            itemBuilt.mIsFirstColumn = isFirstColumn;
            return (B) this;
        }

        public B setIsLastColumn(boolean isLastColumn) {
            itemBuilt.mIsLastColumn = isLastColumn;
            return (B) this;
        }

        public B setIsUnique(boolean isUnique) {
            itemBuilt.mIsUnique = isUnique;
            return (B) this;
        }

        public B setShoulApplyMarginTop(boolean shouldApplyMarginTop) {
            itemBuilt.mShouldApplyMarginTop = shouldApplyMarginTop;
            return (B) this;
        }

        public B setShoulApplyMarginBottom(boolean shouldApplyMarginBottom) {
            itemBuilt.mShouldApplyMarginBottom = shouldApplyMarginBottom;
            return (B) this;
        }

        public B setShouldApplyPaddingTop(boolean shouldApplyPaddingTop) {
            itemBuilt.mShouldApplyPaddingTop = shouldApplyPaddingTop;
            return (B) this;
        }

        public B setShouldApplyPaddingBottom(boolean shouldApplyPaddingBottom) {
            itemBuilt.mShouldApplyPaddingBottom = shouldApplyPaddingBottom;
            return (B) this;
        }

        public B setShouldApplyLeftCorners(boolean shouldApplyLeftCorners) {
            itemBuilt.mShouldApplyLeftCorners = shouldApplyLeftCorners;
            return (B) this;
        }

        public B setShouldApplyTopCorners(boolean shouldApplyTopCorners) {
            itemBuilt.mShouldApplyTopCorners = shouldApplyTopCorners;
            return (B) this;
        }

        public B setShouldApplyRightCorners(boolean shouldApplyRightCorners) {
            itemBuilt.mShouldApplyRightCorners = shouldApplyRightCorners;
            return (B) this;
        }

        public B setShouldApplyBottomCorners(boolean shouldApplyBottomCorners) {
            itemBuilt.mShouldApplyBottomCorners = shouldApplyBottomCorners;
            return (B) this;
        }

        public B setShowBorderTop(boolean showBorderTop) {
            itemBuilt.mShowBorderTop = showBorderTop;
            return (B) this;
        }

        public B setShowBorderBottom(boolean showBorderBottom) {
            itemBuilt.mShowBorderBottom = showBorderBottom;
            return (B) this;
        }

        public B setClickListener(View.OnClickListener clickListener) {
            itemBuilt.mClickListener = clickListener;
            return (B) this;
        }

        public GBWidgetItem build() {
            return itemBuilt;
        }
    }
}
