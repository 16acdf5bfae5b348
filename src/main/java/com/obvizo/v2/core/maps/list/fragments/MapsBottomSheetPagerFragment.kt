package com.obvizo.v2.core.maps.list.fragments

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.adapters.MapBottomSheetPagerAdapter
import com.obvizo.v2.core.maps.list.mapslider.MapSliderView
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Screen of a maps section: the map of the places ([MapsListMapFragment]) and, over it, a bottom sheet holding
 * the list of the places in a pager (one page a subsection). The map shows the places of the page shown.
 * The subclasses set up the levels of the bottom sheet ([configureBottomSheet], [updateViewInsets]).
 */
abstract class MapsBottomSheetPagerFragment : SimpleNavbarFragment() {

    /**
     * The background of the section, under the map; its picture is the background of the bottom sheet
     */
    protected lateinit var mBackground: ImageView

    /**
     * The pages of the list, shown in the bottom sheet
     */
    protected lateinit var pager: ViewPager

    /**
     * Set in onViewCreated. The slider callback and showItemsOnMap use it, so they must not run
     * before then.
     */
    protected lateinit var mapListFragment: MapsListMapFragment

    private lateinit var mMapContainer: FrameLayout
    private lateinit var mBottomSheet: GBBottomSheet
    /**
     * Null when isMapSliderEnabled() is false; every use goes through a null check.
     */
    private var mMapSlider: MapSliderView? = null

    /**
     * The places of each page already loaded, by subsection index
     */
    private val mItemsBySubsection = HashMap<Int, ArrayList<GBItem>>()

    /**
     * True to show the slider of the places over the map when a marker is clicked (else the click opens the
     * place's detail)
     */
    open fun isMapSliderEnabled(): Boolean = true

    /**
     * True to show over the map a button opening the list when the bottom sheet is collapsed
     */
    open fun isMapButtonEnabled(): Boolean = true

    /**
     * Sets up the bottom sheet ([getBottomSheet]) once the screen is created: its content ([pager]), states
     * and background
     */
    abstract fun configureBottomSheet()

    /**
     * Adapts the map and the levels of the bottom sheet to what is shown over the screen (navbar, player, ads)
     */
    open fun updateViewInsets() {}

    /**
     * Valid only after onCreateView.
     */
    fun getBottomSheet(): GBBottomSheet = mBottomSheet

    fun getMapContainer(): View = mMapContainer

    fun getMapSlider(): MapSliderView? = mMapSlider

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        val context = requireContext()
        // Views are stacked in the order added: background, then map, then the bottom sheet on
        // top.
        val content = contentView
        val matchParent = ViewGroup.LayoutParams.MATCH_PARENT

        mBackground = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)))
            val color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)
            // A background color of 0 counts as unset and falls back to white.
            background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                if (color != 0) color else Color.WHITE)
        }
        content.addView(mBackground, FrameLayout.LayoutParams(matchParent, matchParent))

        mMapContainer = FrameLayout(context)
        content.addView(mMapContainer, FrameLayout.LayoutParams(matchParent, matchParent))
        // The frame of the map, under the slider and the button
        mMapContainer.addView(FrameLayout(context).apply { id = R.id.maps_map_container }, FrameLayout.LayoutParams(matchParent, matchParent))

        if (isMapSliderEnabled()) {
            mMapSlider = MapSliderView(context).apply {
                initUI(mSectionId)
                // A place chosen in the slider moves the map camera to it.
                onItemSelected = { position -> mapListFragment.selectItem(position) }
            }
            mMapContainer.addView(mMapSlider, FrameLayout.LayoutParams(matchParent, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }

        if (isMapButtonEnabled()) {
            val listButton = ImageButton(context).apply {
                setImageResource(R.drawable.maps_list_button)
                setColorFilter(Settings.getGbsettingsSectionsActionIconColor(mSectionId), PorterDuff.Mode.SRC_IN)
                background = null
                // The list opens only halfway, leaving part of the map visible.
                setOnClickListener { mBottomSheet.expandHalf() }
            }
            mMapContainer.addView(listButton, FrameLayout.LayoutParams(48.getPx(), 48.getPx(), Gravity.TOP or Gravity.END).apply {
                // Keeps the button below the navbar, plus a margin of 8 dp.
                topMargin = mUnderNavbarHeight + 8.getPx()
                marginEnd = 8.getPx()
            })
        }

        // Created here but not added to any view: configureBottomSheet places it in the sheet. A
        // ViewPager of fragments needs an id to host and restore its pages.
        pager = ViewPager(context).apply { id = R.id.maps_bottom_sheet_pager }
        mBottomSheet = GBBottomSheet(context)
        // Added last, so it is drawn over the map.
        content.addView(mBottomSheet, FrameLayout.LayoutParams(matchParent, matchParent))

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After a rotation the child fragment manager has already restored the map fragment.
        // Reusing it avoids a second map. commitNow adds a new one at once.
        mapListFragment = childFragmentManager.findFragmentById(R.id.maps_map_container) as? MapsListMapFragment
            ?: MapsListMapFragment.newInstance(mSectionId).also {
                childFragmentManager.beginTransaction().add(R.id.maps_map_container, it).commitNow()
            }
        // Set again every time, since a restored map fragment has lost the callbacks of the
        // previous screen.
        mapListFragment.onMarkerClicked = { position -> onMarkerClicked(position) }
        mapListFragment.onMapClicked = { mMapSlider?.dismiss() }

        @Suppress("DEPRECATION")
        val templateType = arguments?.getSerializable("templateType") as? SettingsConstants.TemplateType
        // Pages report their places whenever they load, also pages not shown. Only the current
        // page's places go to the map; the others wait for a page change.
        val onItemsRetrieved = { items: ArrayList<GBItem>, subsectionIndex: Int ->
            mItemsBySubsection[subsectionIndex] = items
            if (subsectionIndex == pager.currentItem) {
                showItemsOnMap(items)
            }
        }
        pager.adapter = MapBottomSheetPagerAdapter(childFragmentManager, mSectionId, templateType, onItemsRetrieved)
        // The pages made again with the screen (after a rotation) hand on their places too
        childFragmentManager.fragments.forEach {
            (it as? MapsListVisualFragment)?.onItemsRetrieved = onItemsRetrieved
            (it as? MapsListSplitFragment)?.onItemsRetrieved = onItemsRetrieved
        }
        // Back to the screen: its pages keep their places, the map and the slider are new
        mItemsBySubsection[pager.currentItem]?.let { showItemsOnMap(it) }
        // On a page change the slider is dismissed, since its positions belong to the previous
        // list. A page not yet loaded shows an empty map until its places arrive.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mMapSlider?.dismiss()
                showItemsOnMap(mItemsBySubsection[position] ?: ArrayList())
            }
        })

        // Called after the adapter and the map callbacks are set, so subclasses find the pager
        // ready.
        configureBottomSheet()

        // A fully expanded sheet would cover the slider, so it is dismissed.
        mBottomSheet.onStateChange { state ->
            if (state == BottomSheetBehavior.STATE_EXPANDED) mMapSlider?.dismiss()
        }
        // Tied to the view's lifecycle, so updates stop when the view is destroyed.
        InsetsManager.getScreenState(mSectionId).observe(viewLifecycleOwner) { updateViewInsets() }
    }

    /**
     * Map and slider get the same list, so a position means the same place in both.
     */
    private fun showItemsOnMap(items: ArrayList<GBItem>) {
        mapListFragment.setItems(items)
        mMapSlider?.addList(items)
    }

    /**
     * [position] indexes the current page's list of places.
     */
    private fun onMarkerClicked(position: Int) {
        val slider = mMapSlider
        if (slider != null) {
            // The slider shows above the collapsed bottom sheet
            mBottomSheet.collapse()
            slider.selectItem(position)
            mapListFragment.selectItem(position)
        } else {
            // Nothing opens while the current page's places are not loaded.
            val items = mItemsBySubsection[pager.currentItem] ?: return
            startActivity(NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, items, position, activity))
            // Called after startActivity, to replace the transition of the new screen.
            NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
        }
    }
}
