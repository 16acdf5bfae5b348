package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.core.common.views.categories.filters.CategoryFilters;
import com.obvizo.v2.core.common.views.swipe.GBSwipeLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of a list of the items of a section (or of one of its subsections). The items are asked to the
 * content server page by page through {@link DataManager#getItems}; the next page is asked when the user nears
 * the end of the list (or pulls it up at its end), as long as the server says there are more. Pulling the list
 * down at its top asks the first page again. A section whose subsections are shown as filters (categories
 * template FILTERS) shows them above the list: choosing one shows the items of that subsection.
 * <p>
 * Subclasses give the adapter turning the items into cells ({@link #generateAdapter(Context, String)}) and what
 * a click on a cell does ({@link #processOnCellClick(View, GBRecyclerViewIndicator, int)}).
 */
public abstract class AbsAutomaticLoadMoreListFragment extends SimpleNavbarFragment implements IDataManager.ItemsListener {

    /**
     * With 5 and 30 items in the adapter, the next page is asked once position 24 is the last
     * visible one (30 - 1 - 5).
     */
    private static final int DEFAULT_REMAIN_ITEMS_UNTIL_LOAD_MORE = 5;

    protected GBRecyclerView mRecyclerView;
    protected GBSwipeLayout mSwipeLayout;
    protected GBBaseRecyclerAdapter<?> mRecyclerAdapter;

    /**
     * The items received, every page so far.
     */
    protected final ArrayList<GBItem> mItemsList = new ArrayList<>();

    private boolean mAutomaticLoadMoreEnabled = true;
    /**
     * True from a request until its answer or its failure. It keeps a second page from being asked
     * while one is on its way.
     */
    private boolean mIsLoading = false;
    private boolean mHasMore = false;
    /**
     * The page of the last answer kept, 0 before any. The next page asked is this one plus 1.
     */
    private int mCurrentPage = 0;
    /**
     * Kept so the bottom padding can be recomputed when the inset changes without adding the inset
     * twice.
     */
    private int mTemplateMarginBottom = 0;

    /**
     * @return the adapter turning the items of the section into cells
     */
    public abstract GBBaseRecyclerAdapter<?> generateAdapter(Context context, String sectionId);

    /**
     * Called when the user clicks a clickable cell of the list.
     *
     * @param cell          the clicked cell
     * @param viewIndicator the indicator of the cell
     * @param listPosition  the position of the cell in the list
     */
    public abstract void processOnCellClick(View cell, GBRecyclerViewIndicator<?, ?, ?> viewIndicator, int listPosition);

    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public GBSwipeLayout getSwipeLayout() {
        return mSwipeLayout;
    }

    public GBBaseRecyclerAdapter<?> getRecyclerAdapter() {
        return mRecyclerAdapter;
    }

    public boolean isAutomaticLoadMoreEnabled() {
        return mAutomaticLoadMoreEnabled;
    }

    /**
     * Sets whether the next page is asked when the user nears the end of the list.
     */
    public void setAutomaticLoadMoreEnabled(boolean automaticLoadMoreEnabled) {
        mAutomaticLoadMoreEnabled = automaticLoadMoreEnabled;
    }

    /**
     * @return how many items may remain below the last visible one before the next page is asked
     */
    public int remainItemsUntilLoadMore() {
        return DEFAULT_REMAIN_ITEMS_UNTIL_LOAD_MORE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        Context context = requireContext();

        mRecyclerView = new GBRecyclerView(context);
        // The cells scroll under the padding (navbar, filters, bottom inset) instead of being cut
        // at its edge.
        mRecyclerView.setClipToPadding(false);
        mRecyclerAdapter = generateAdapter(context, mSectionId);
        mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(
                (view, indicator, position) -> processOnCellClick(view, indicator, position));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Called on every scroll step. loadMore's guards keep the same page from being
                // asked more than once.
                if (mAutomaticLoadMoreEnabled && isNearListEnd()) {
                    loadMore();
                }
            }
        });

        mSwipeLayout = new GBSwipeLayout(context);
        mSwipeLayout.addView(mRecyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mSwipeLayout.setOnSwipeListener(new GBSwipeLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                // A refresh during a load is dropped and its spinner hidden at once.
                if (mIsLoading) {
                    mSwipeLayout.setRefreshing(false);
                } else {
                    loadPage(1);
                }
            }

            @Override
            public void onLoadMore() {
                if (mIsLoading || !mHasMore) {
                    mSwipeLayout.setLoadingMore(false);
                } else {
                    loadPage(mCurrentPage + 1);
                }
            }
        });
        // Index 0 puts the list under every other view of the content, so the filters added below
        // are drawn over it.
        getContentView().addView(mSwipeLayout, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        if (categoryTemplate == SettingsConstants.CategoryTemplate.FILTERS
                && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            CategoryFilters filters = new CategoryFilters(context);
            FrameLayout.LayoutParams filtersParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filtersParams.topMargin = mUnderNavbarHeight;
            getContentView().addView(filters, filtersParams);
            filters.initUI(mSectionId, this::changeSubsection);
            // Shows as selected the subsection the screen was opened on.
            if (mSubsectionIndex != 0) {
                filters.setItemSelected(mSubsectionIndex);
            }
            // Must come before setTemplateMargins below, so the top padding of the list counts the
            // filters as well as the navbar.
            setUnderNavbarHeight(mUnderNavbarHeight
                    + CategoryUtils.INSTANCE.getCategoryHeight(context, categoryTemplate, mSectionId));
        }

        // A subclass may call it again with its template margins. The top margin then still starts
        // under the navbar and filters.
        setTemplateMargins(0, 0, 0, 0, true);

        // Tied to the view's lifecycle, so each new view observes once and stops with the view.
        InsetsManager.getScreenState(mSectionId).observe(getViewLifecycleOwner(), state -> onChangedBottomInset());

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Items kept by the fragment across a new view are shown again without a request. A
        // request still running fills the list when it answers.
        if (!mItemsList.isEmpty()) {
            // A copy, so pages added later to mItemsList do not change what the adapter holds.
            onUpdateAdapterData(new ArrayList<>(mItemsList));
        } else if (!mIsLoading) {
            loadPage(1);
        }
    }

    /**
     * Keeps the items of the list clear of the margins of the template.
     *
     * @param addUnderNavbarHeight whether the top margin is counted from under the navbar
     */
    public void setTemplateMargins(int left, int top, int right, int bottom, boolean addUnderNavbarHeight) {
        mTemplateMarginBottom = bottom;
        // The bottom padding also keeps the end of the list above what covers the bottom of the
        // screen now.
        mRecyclerView.setPadding(left, top + (addUnderNavbarHeight ? mUnderNavbarHeight : 0), right,
                bottom + InsetsManager.getInsetValue(mSectionId));
    }

    /**
     * Called when what covers the bottom of the screen changes: keeps the end of the list above it.
     */
    protected void onChangedBottomInset() {
        int bottomInset = InsetsManager.getInsetValue(mSectionId);
        // Recomputed from mTemplateMarginBottom, not from the current padding, so successive
        // insets do not pile up.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(), mTemplateMarginBottom + bottomInset);
        mSwipeLayout.setmBottomInset(bottomInset);
    }

    public void recyclerViewScrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    private boolean isNearListEnd() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // Only a linear layout manager gives the last visible position. An empty list never asks a
        // page from here: its first page comes from onViewCreated or a refresh.
        if (!(layoutManager instanceof LinearLayoutManager) || mRecyclerAdapter.getItemCount() == 0) {
            return false;
        }
        int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        return lastVisiblePosition >= mRecyclerAdapter.getItemCount() - 1 - remainItemsUntilLoadMore();
    }

    /**
     * Asks the next page of items, when the server said there are more and no request is running.
     */
    protected void loadMore() {
        if (mIsLoading || !mHasMore) {
            return;
        }
        mSwipeLayout.setLoadingMore(true);
        loadPage(mCurrentPage + 1);
    }

    /**
     * Shows the items of another subsection of the section, 0 being all of them.
     */
    private void changeSubsection(int subsectionIndex) {
        // Set before the request, so pages of the former subsection still on their way are dropped
        // in itemsRetrieved.
        mSubsectionIndex = subsectionIndex;
        loadPage(1);
    }

    private void loadPage(int page) {
        mIsLoading = true;
        DataManager.instance().getItems(mSectionId, mSubsectionIndex, page, this);
    }

    /**
     * Receives a page of items: the first page replaces the items, the next ones are added after them. A page of
     * a subsection no longer shown is dropped.
     */
    @Override
    public void itemsRetrieved(@NonNull IDataManager.ItemsContainer container) {
        // mIsLoading is left as it is, since the request of the subsection shown is still running.
        if (container.getSubsectionIndex() != mSubsectionIndex) {
            return;
        }
        mIsLoading = false;
        // Page 1 comes from a refresh or a change of subsection and replaces the items.
        if (container.getPage() <= 1) {
            mItemsList.clear();
        }
        mItemsList.addAll(container.getItems());
        // Taken from the answer, so the next page asked follows the last one received.
        mCurrentPage = container.getPage();
        mHasMore = container.getHasMore();

        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setLoadingMore(false);
        onUpdateAdapterData(new ArrayList<>(mItemsList));
    }

    @Override
    public void itemsRequestFailed(@NonNull String sectionId, int subsectionIndex, int page) {
        mIsLoading = false;
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setLoadingMore(false);
    }

    /**
     * Gives the adapter the items to show, in place of those it shows.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onUpdateAdapterData(List<Object> listData) {
        ((GBBaseRecyclerAdapter) mRecyclerAdapter).addListData(listData, true);
    }
}
