package com.obvizo.v2.core.home.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.home.adapters.HomeWidgetsAdapter
import com.obvizo.v2.core.home.loaders.HomeWidgetLoaderFactory
import com.obvizo.v2.core.home.utils.MarginsDecoration
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.GBWidgetMarginsInfo
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings

/**
 * Home of widgets: the widgets of the section's settings, one after the other, each built by its loader.
 * The widgets laid out in a grid get their margins from a [MarginsDecoration]; the other ones apply them.
 */
class HomeWidgetsFragment : SimpleNavbarFragment(), WidgetLoader.WidgetLoaderListener {

    companion object {
        /**
         * Creates a new fragment whose bundle holds the section id and the subsection index.
         */
        @JvmStatic
        fun newInstance(sectionId: String, subsectionIndex: Int): HomeWidgetsFragment {
            val fragment = HomeWidgetsFragment()
            fragment.createBundle(sectionId, subsectionIndex)
            return fragment
        }
    }

    private lateinit var mRecyclerView: GBRecyclerView
    private lateinit var mAdapter: HomeWidgetsAdapter
    private val mLoaders = ArrayList<WidgetLoader>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        val context = requireContext()

        mAdapter = HomeWidgetsAdapter(context, mSectionId)
        mRecyclerView = GBRecyclerView(context)
        mRecyclerView.setGBAdapter(mAdapter)
        (mRecyclerView.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = mAdapter.getSpanSize(position)
        }
        // The padding keeps the first and last items clear of the bars, and items still scroll
        // under it.
        mRecyclerView.clipToPadding = false
        // Called again on each screen state change, so the padding follows the current navbar
        // height and bottom inset.
        InsetsManager.getScreenState(mSectionId).observe(viewLifecycleOwner) {
            mRecyclerView.setPadding(0, mUnderNavbarHeight, 0, InsetsManager.getInsetValue(mSectionId))
        }
        contentView.addView(mRecyclerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // onCreateView runs again each time the view is recreated; without this, the loaders, and
        // so the items, would be doubled.
        mLoaders.clear()
        val marginsInfo = HashMap<String, GBWidgetMarginsInfo>()
        for (widgetId in WidgetsSettings.getGbsettingsWidgetsIds(mSectionId)) {
            // A widget whose type and template have no loader is skipped and gets no margins
            // entry.
            val loader = HomeWidgetLoaderFactory.createLoader(context, widgetId, this) ?: continue
            mLoaders.add(loader)
            val isGrid = loader.getDisplayType() == WidgetIndicatorFactory.DISPLAY_GRID
            marginsInfo[widgetId] = GBWidgetMarginsInfo(widgetId, WidgetsSettings.getGbsettingsWidgetsMargin(widgetId), isGrid, isGrid)
        }
        // The margins table is complete before the decoration is added, since it is built once
        // from this map.
        mRecyclerView.addItemDecoration(MarginsDecoration(marginsInfo))

        // Loading starts only once every loader is in mLoaders, so each callback rebuilds from the
        // full ordered list.
        mLoaders.forEach { it.load() }
        return root
    }

    /**
     * Shows the items of all the widgets, in the order of the settings, each time one widget has loaded its items.
     */
    override fun onWidgetItemsLoaded(widgetLoader: WidgetLoader) {
        // The whole list is rebuilt and replaced rather than appended, so the order stays that of
        // the settings whichever loader finishes first. Loaders not done yet add whatever
        // getWidgetItems gives at that moment.
        val items = ArrayList<GBWidgetItem>()
        mLoaders.forEach { items.addAll(it.getWidgetItems()) }
        mAdapter.addListData(items, true)
    }
}
