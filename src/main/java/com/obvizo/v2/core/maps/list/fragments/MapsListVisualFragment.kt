/*
 * Shows map items in a visual list built on the automatic load-more list base. Each batch the base
 * retrieves is passed on, with the subsection index, to the onItemsRetrieved callback that
 * newInstance sets. Tapping a cell opens a map detail screen at that position. An activity-scoped
 * BrowsingModeViewModel emits selection events, and an event whose section id matches this
 * fragment's section scrolls the list to the top.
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
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.viewmodels.BrowsingModeViewModel
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.adapters.MapsListVisualRecyclerAdapter
import kotlinx.coroutines.launch

/**
 * Fragment de maps pour la liste en mode Visuel
 */
class MapsListVisualFragment : AbsAutomaticLoadMoreListFragment() {

    //ViewModel partagé au niveau de l'activité
    var mBrowsingModeViewModel: BrowsingModeViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Scoped to the activity, so every fragment in that activity shares this instance and its
        // flow.
        mBrowsingModeViewModel = ViewModelProvider(requireActivity()).get(BrowsingModeViewModel::class.java)
        // Permet au BrowsingMode de nous dire quand scroller en haut dans l'adapteur
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and is cancelled when it
            // stops, so events never scroll a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mBrowsingModeViewModel?.elementSelectedSharedFlow?.collect {
                    if (it.linkNavigation.sectionid == mSectionId)
                        recyclerViewScrollToTop()
                }
            }
        }

        // Set after the base view setup, so refresh and load-more gestures stay off for this list.
        swipeLayout.run {
            setLoadMoreEnabled(false)
            setRefreshEnabled(false)
        }


    }

    override fun remainItemsUntilLoadMore(): Int {
        // Given to the base class as its remaining-item threshold for loading more.
        return 2
    }

    override fun onChangedBottomInset() {
        super.onChangedBottomInset()
        // The bottom inset is recomputed from InsetsManager for this section each time the base
        // reports a change.
        mSwipeLayout.setmBottomInset(
            InsetsManager.getInsetValue(
                mSectionId,
                true,
                true,
                true,
                false
            )
        )
    }

    override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
        super.itemsRetrieved(container)
        // The callback is null when the fragment was not built through newInstance, and then it is
        // skipped.
        onItemsRetrieved?.invoke(getmItemsList(), mSubsectionIndex)
    }

    override fun generateAdapter(context: Context?, sectionId: String): GBBaseRecyclerAdapter<*> {
        // The context parameter is ignored, and requireContext() throws if the fragment is not
        // attached.
        return MapsListVisualRecyclerAdapter(requireContext(), sectionId)
    }


    override fun processOnCellClick(cell: View?, viewIndicator: GBRecyclerViewIndicator<*, *, *>?, listPosition: Int) {
        if (listPosition < 0) return

        startActivity(NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getmItemsList(), listPosition, activity))
        // Called right after startActivity so the per-section transition replaces the default one.
        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
    }

    override fun recyclerViewScrollToTop() {
        getRecyclerView().scrollToPosition(0)
    }


    /**
     * Not saved in the arguments bundle, so it is null after the system recreates the fragment.
     */
    var onItemsRetrieved: ((ptmArray: ArrayList<GBItem>, pSubsectionIndex: Int) -> Unit)? = null

    companion object {
        fun newInstance(
            pSectionId: String?,
            pSubsectionIndex: Int,
            onItemsRetrieved: (ptmArray: ArrayList<GBItem>, pSubsectionIndex: Int) -> Unit
        ): MapsListVisualFragment = MapsListVisualFragment().apply {
            this.createBundle(pSectionId, pSubsectionIndex)
            this.onItemsRetrieved = onItemsRetrieved
        }
    }
}
