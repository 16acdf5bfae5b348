/*
 * Shows a section's events in a list with a sticky date header cell that sits below the navbar and
 * follows its movement. onCreateView applies the section margins and bottom insets, builds the
 * header cell, installs one item decoration that draws with that header and a virtual shadow, and
 * listens to navbar layout changes to reposition the header. When items arrive, itemsRetrieved
 * drops past events, hands the list to the maps listener and refreshes the adapter, and the
 * adapter data decides whether the header shows. Clicking a cell opens the event detail screen at
 * that event's position in the filtered list.
 */
package com.obvizo.v2.core.events.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.EventUtils
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.adapters.EventListCondensedAdapter
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter
import com.obvizo.v2.core.events.list.decorations.EventListCondensedItemDecoration
import com.obvizo.v2.core.events.list.views.EventListCondensedHeaderCell
import com.obvizo.v2.data.Settings
import kotlin.math.max

/**
 * The list of subsection events with a sticky header cell
 */
class EventListCondensedFragment : AbsAutomaticLoadMoreListFragment() {

    private lateinit var mStickedHeaderCell: EventListCondensedHeaderCell
    private lateinit var mNavbarLayoutChangeListener: View.OnLayoutChangeListener
    /**
     * Set only by newInstance and not stored in the arguments bundle, so it is null on any
     * instance created another way; every use goes through a safe call.
     */
    private var mMapsListListener: EventListPagerAdapter.MapsListListener? = null

    companion object {
        /**
         * Get a new instance of the [EventListCondensedFragment] with all parameters
         *
         * @param sectionId the section id
         * @param subsectionIndex the subsection index
         * @param listener the maps list listener
         * @return the [EventListCondensedFragment] with all parameters
         */
        fun newInstance(sectionId: String, subsectionIndex: Int, listener: EventListPagerAdapter.MapsListListener?) = EventListCondensedFragment().apply {
            createBundle(sectionId, subsectionIndex)
            this.mMapsListListener = listener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        val marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
        val marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true)
        val marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true)
        val marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true)
        // When the map is enabled, the bottom margin grows by the floating-button padding
        // dimension.
        setTemplateMargins(marginLeft, marginTop, marginRight, if(Settings.getGbsettingsSectionsMapenabled(mSectionId, false)) marginBottom + resources.getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding) else marginBottom, true)

        mRecyclerView.clipChildren = false
        // Each screen-state emission recomputes the bottom padding from the current inset and adds
        // the same extra dimension when the map is enabled, replacing the previous bottom padding.
        InsetsManager.getScreenState(mSectionId).observe(viewLifecycleOwner) { event ->

            val bottomInset = InsetsManager.getInsetValue(mSectionId)

            val padding = if (Settings.getGbsettingsSectionsMapenabled(mSectionId, false)) bottomInset + resources.getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding) else bottomInset
            mRecyclerView.setPadding(mRecyclerView.paddingLeft, mRecyclerView.paddingTop, mRecyclerView.paddingRight, padding)
        }

        mStickedHeaderCell = createStickyHeaderCell()

        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            this.leftMargin = marginLeft
            this.rightMargin = marginRight
        }
        // Starting position only; the navbar layout listener below moves the header whenever the
        // navbar lays out.
        mStickedHeaderCell.y = mUnderNavbarHeight.toFloat()
        contentView.addView(mStickedHeaderCell, lp)


        var shadowSettings = Settings.getGbsettingsSectionsShadowWithFallback(mSectionId)
        val shapeSettings = Settings.getGbsettingsSectionsShape(mSectionId)
        // && binds tighter than ||, so the override applies when both horizontal margins are 0, or
        // when both the date background and border colors are 0; for example, margins 0 and 0
        // force a sharp shape without shadow even with colored date boxes.
        if (marginLeft == 0 && marginRight == 0 ||
                (Settings.getGbsettingsSectionsDatebackground(mSectionId).color == 0 &&
                        Settings.getGbsettingsSectionsDateborder(mSectionId).color == 0)) {

            //layout has no horizontal margin or background of the date box has no color so we force to sharp without shadow
            shapeSettings.type = GBUIShape.ShapeType.SHARP
            shadowSettings.isEnabled = false
        }

        val display = Settings.getGbsettingsSectionsBulletDisplay(mSectionId)
        val shadow = GBVirtualShadow.newInstance(shadowSettings, shapeSettings, 1.px)
        val it = EventListCondensedItemDecoration(display, mStickedHeaderCell, shadow)


        // Clears every existing decoration so this one is the only decoration, even if the view is
        // built again on the same RecyclerView.
        while (mRecyclerView.itemDecorationCount > 0) {
            mRecyclerView.removeItemDecorationAt(0)
        }
        mRecyclerView.addItemDecoration(it)


        // The header y is paddingTop minus the hidden part of the navbar: with paddingTop 200,
        // navbar height 150 and bottom 150, y is 200; with bottom 50, y is 100; a negative bottom
        // counts as 0. Invalidating the list redraws the decoration against the new header
        // position.
        mNavbarLayoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, bottom, _, _, _, _ ->
            mStickedHeaderCell.y = (mRecyclerView.paddingTop - (NavbarUtils.getNavbarHeight(mSectionId) - max(bottom, 0))).toFloat()
            mRecyclerView.invalidate()
        }

        mNavbar.apply {
            // Removing first keeps the listener from being registered twice when the view is
            // recreated.
            removeOnLayoutChangeListener(mNavbarLayoutChangeListener)
            addOnLayoutChangeListener(mNavbarLayoutChangeListener)
        }

        // These margin reads pass false rather than true, as the reads above do; the list
        // background color with its opacity is set only when both of these are 0.
        if (Settings.getGbsettingsSectionsMarginLeft(mSectionId, false) == 0 && Settings.getGbsettingsSectionsMarginRight(mSectionId, false) == 0) {
            mRecyclerView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)))
        }


        return view
    }

    override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
        super.itemsRetrieved(container)

        // The filtered items are copied back into the same list object with clear and addAll, so
        // other holders of getmItemsList see the result.
        getmItemsList()?.apply {
            val itemsWithoutOldEvents = EventUtils.removeOldEvents(getmItemsList())
            getmItemsList().clear()
            getmItemsList().addAll(itemsWithoutOldEvents)
        }

        // The list is cast to List<GBEvent>, so the map receives the filtered events for this
        // subsection.
        mMapsListListener?.refreshMapPlaces(getmItemsList() as List<GBEvent>, mSubsectionIndex)
        // A copy is passed, so later changes to getmItemsList do not alter the list given to the
        // adapter.
        onUpdateAdapterData(ArrayList(getmItemsList()))
    }

    override fun onUpdateAdapterData(listData: MutableList<Any>?) {

        listData?.let {
            // A null list leaves the header visibility as it was; an empty list hides it.
            mStickedHeaderCell.visibility = if(it.isEmpty()) View.GONE else View.VISIBLE
        }

        super.onUpdateAdapterData(listData)
    }

    override fun processOnCellClick(cell: View?, viewIndicator: GBRecyclerViewIndicator<*, *, *>?, listPosition: Int) {
        // The position comes from indexOf of the clicked object in the item list, not from
        // listPosition; it is -1 if the object is not there.
        val eventPosition = getmItemsList().indexOf(viewIndicator!!.objectData)
        startActivity(NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, getmItemsList(), eventPosition, context))
        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
    }

    override fun generateAdapter(context: Context?, sectionId: String?): GBBaseRecyclerAdapter<*> =
            requireContext().let {
                EventListCondensedAdapter(it , sectionId, subsectionIndex)
            }

    private fun createStickyHeaderCell() = EventListCondensedHeaderCell(requireContext()).apply {
        val it = EventListCondensedHeaderCell.EventListCondensedHeaderCellUIParameters().generateParameters(mSectionId)
        //the sticky header cell never has a shadow
        it.mShadow.isEnabled = false
        // Without horizontal margins the header background is forced sharp, matching the list
        // decoration rule.
        if (!it.hasHorizontalMargins()) {
            it.mBackgroundShape.type = GBUIShape.ShapeType.SHARP
        }
        initUI(it)
        // Starts hidden; onUpdateAdapterData shows it once the list data is non-empty.
        visibility = View.GONE
    }

}
