/*
 * Shows a section's sounds as a list with automatic load-more and uses SoundListGrenadineAdapter
 * for its cells. newInstance calls createBundle with the section id and the subsection index.
 * onCreateView lets the base fragment build the view, then applies the section's margins from
 * Settings. A cell click opens the sound detail screen for the podcast service at the clicked
 * item's position in the fragment's item list, with a forward transition animation.
 */
package com.obvizo.v2.core.sounds.list.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.sounds.list.adapters.SoundListGrenadineAdapter
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class SoundListGrenadineFragment : SoundBaseListFragment() {

    init {
        // Set in init, so the flag already holds when any lifecycle code in the base class runs.
        this.isAutomaticLoadMoreEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? =super.onCreateView(inflater, container, savedInstanceState)


        // Margins are read and applied after super.onCreateView has built the view.
        val marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId,true)
        val marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId,true)
        val marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId,true)
        val marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId,true)
        setTemplateMargins(marginLeft,marginTop,marginRight,marginBottom,true)

        return view
    }

    companion object {
        fun newInstance(sectionId: String, subsectionIndex: Int): SoundListGrenadineFragment =
            SoundListGrenadineFragment().apply {
                createBundle(sectionId, subsectionIndex)
            }
    }

    override fun processOnCellClick(
        cell: View,
        viewIndicator: GBRecyclerViewIndicator<*, *, *>,
        listPosition: Int
    ) {
        getmItemsList().let { list ->
            val itemIndex = list.indexOf(viewIndicator.objectData)
            // indexOf compares with equals, so a clicked object that is not in the current item
            // list gives -1 and the click does nothing.
            if (itemIndex >= 0) {
                // The last argument joins the section id and the subsection index as text: section
                // "music" with index 2 gives "music2".
                val launchIntent = NavigationAndDetailsFactory.createSoundDetailIntent(mSectionId, getmItemsList(), itemIndex, context, SettingsConstants.Service.PODCAST, subsectionIndex, mSectionId+subsectionIndex)
                context?.startActivity(launchIntent)
                // The transition is overridden after startActivity, with the context cast to
                // Activity.
                context?.let { NavigationAnimationUtils.overrideForwardAnimation(it as Activity, mSectionId) }
            }
        }
    }

    override fun generateAdapter(context: Context?, sectionId: String?): GBBaseRecyclerAdapter<*> {
        // The context parameter is not used. requireContext(), which throws if the fragment is not
        // attached, is used instead, along with the fragment's own mSubsectionIndex.
        return SoundListGrenadineAdapter(requireContext(), sectionId, mSubsectionIndex)
    }

}
