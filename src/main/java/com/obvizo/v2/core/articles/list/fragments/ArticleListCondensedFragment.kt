/*
 * Shows a section's articles in the Condensed template, on top of the automatic load-more list
 * fragment. newInstance stores the section id and subsection index through createBundle.
 * onCreateView applies the section's margins to the view built by the base class. generateAdapter
 * returns the condensed adapter. A click opens the detail screen for all loaded items, positioned
 * on the clicked article.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.adapters.ArticleListCondensedAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.data.Settings

/**
 * Fragment used to display a list of articles with the "Condensed" template.
 */
class ArticleListCondensedFragment : AbsAutomaticLoadMoreListFragment() {

    companion object {
        /**
         * Creates a new fragment whose bundle holds the section id and the subsection index.
         */
        fun newInstance(sectionId: String,
                        subsectionIndex: Int): ArticleListCondensedFragment {
            // Fragments are built through this factory so that their state lives in the bundle,
            // which survives Android recreating the fragment with its empty constructor.
            val fragment = ArticleListCondensedFragment()
            fragment.createBundle(sectionId, subsectionIndex)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)

        // The margins are applied only after super.onCreateView has built the view. Note that
        // setTemplateMargins takes them in left, top, right, bottom order.
        val topPadding = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
        val bottomPadding = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true)
        val rightPadding = Settings.getGbsettingsSectionsMarginRight(mSectionId, true)
        val leftPadding = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true)

        setTemplateMargins(leftPadding, topPadding, rightPadding, bottomPadding, true)

        return root
    }

    override fun processOnCellClick(cell: View?, viewIndicator: GBRecyclerViewIndicator<*, *, *>?, listPosition: Int) {
        // The position comes from the article's index in getmItemsList, not from listPosition, so
        // the detail screen opens on the same article. The value is -1 when the article is not
        // found. The call throws on a null indicator.
        val position = getmItemsList().indexOf(viewIndicator!!.objectData)

        startActivity(
            NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, getmItemsList(),
                position, context, subsectionIndex))

        // The transition override must follow startActivity to affect that launch.
        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
    }

    override fun generateAdapter(context: Context?, sectionId: String?): GBBaseRecyclerAdapter<*> {
        // requireContext() throws if the fragment is detached. The passed context parameter is
        // ignored.
        return ArticleListCondensedAdapter(requireContext(), sectionId)
    }

    override fun onResume() {
        super.onResume()
        // Forces all cells to rebind on every resume.
        recyclerAdapter.notifyDataSetChanged()
    }
}
