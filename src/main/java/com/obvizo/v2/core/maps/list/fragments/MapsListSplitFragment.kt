/*
 * Shows one subsection of a map section as a split-style list, passes each loaded batch to a
 * caller-supplied callback, and opens the map detail screen on a tap. newInstance stores the
 * section id and subsection index through createBundle and keeps the callback as a property.
 * onViewCreated subscribes to the activity-wide selection flow, turns off refresh and load-more,
 * and tints the list, after which the base class drives itemsRetrieved and processOnCellClick.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewmodels.BrowsingModeViewModel
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.adapters.MapsListSplitRecyclerAdapter
import com.obvizo.v2.data.Settings

import kotlinx.coroutines.launch

class MapsListSplitFragment : AbsAutomaticLoadMoreListFragment(){

    private var mBrowsingModeViewModel: BrowsingModeViewModel? = null
    var onItemsRetrieved: ((itemsList: ArrayList<GBItem>, subsectionIndex: Int) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to the activity, so every fragment in it shares one instance
        // and sees the same selection events.
        mBrowsingModeViewModel = ViewModelProvider(requireActivity())[BrowsingModeViewModel::class.java]
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED, is cancelled when it stops,
            // and restarts on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mBrowsingModeViewModel?.elementSelectedSharedFlow?.collect { elementClicked ->
                    val linkNavigation = elementClicked.linkNavigation
                    // Only a selection in this fragment's own section scrolls it back to the first
                    // item.
                    if(linkNavigation.sectionid == mSectionId){
                        recyclerViewScrollToTop()
                    }
                }
            }
        }

        // Disable pull-to-refresh and load-more
        val swipeLayout = swipeLayout
        swipeLayout.isLoadMoreEnabled = false
        swipeLayout.isRefreshEnabled = false

        // The background color comes from the section settings, with the section's list opacity
        // applied to it.
        mRecyclerView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(getSectionId()),Settings.getGbsettingsSectionsListbackgroundopacity(sectionId)))
    }

    override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
        super.itemsRetrieved(container)
        // This runs after the base class has processed the container, so the callback gets the
        // updated item list together with this page's subsection index.
        onItemsRetrieved?.invoke(getmItemsList(), mSubsectionIndex)
    }

    override fun processOnCellClick(cell: View?, viewIndicator: GBRecyclerViewIndicator<*, *, *>?, listPosition: Int) {
        // A negative position means there is no valid item, so nothing opens.
        if (listPosition < 0)
            return

        // The detail screen receives the whole loaded list plus the tapped index, not just the
        // tapped item.
        startActivity(
            NavigationAndDetailsFactory.createMapDetailIntent(
                mSectionId, getmItemsList(), listPosition, activity
            )
        )
        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
    }

    override fun generateAdapter(context: Context?, sectionId: String): GBBaseRecyclerAdapter<*> =
        MapsListSplitRecyclerAdapter(requireContext(), sectionId)

    override fun recyclerViewScrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    override fun remainItemsUntilLoadMore(): Int = 2

    companion object {
        fun newInstance(pSectionId: String?, pSubsectionIndex: Int, onItemsRetrieved: (itemsList: ArrayList<GBItem>, subsectionIndex: Int) -> Unit): MapsListSplitFragment = MapsListSplitFragment().apply {
            createBundle(pSectionId, pSubsectionIndex)
            this.onItemsRetrieved = onItemsRetrieved
        }
    }

}
