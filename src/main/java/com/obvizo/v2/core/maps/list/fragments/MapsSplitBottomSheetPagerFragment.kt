/*
 * Shows a map above a bottom sheet that holds the section pager, with the map slider and map
 * button turned off. configureBottomSheet starts the sheet half-expanded, paints its background
 * from a bitmap of mBackground and keeps the expanded offset equal to the under-navbar height.
 * updateViewInsets waits until the sheet has a measured height, then picks a two-level or
 * three-level sheet. Both setups hide the map container, drop the custom shadow and use a sharp
 * shape while the sheet is expanded, and restore the section shape otherwise.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.view.View
import android.widget.ImageView
import androidx.core.view.OneShotPreDrawListener
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HALF_EXPANDED

class MapsSplitBottomSheetPagerFragment : MapsBottomSheetPagerFragment() {

    companion object {
        /**
         * Adds the template type under the "templateType" key to the bundle built by createBundle.
         */
        fun newInstance(pSectionId: String?, pSubsectionIndex: Int, templateType: SettingsConstants.TemplateType) =
            MapsSplitBottomSheetPagerFragment().apply {
                arguments = createBundle(pSectionId, pSubsectionIndex).apply {
                    putSerializable("templateType", templateType)
                }
            }
    }

    override fun isMapSliderEnabled(): Boolean {
        return false
    }

    override fun isMapButtonEnabled(): Boolean {
        return false
    }

    override fun configureBottomSheet() {
        getBottomSheet().apply {

            setHalfExpandedEnabled()
            init(mSectionId, STATE_HALF_EXPANDED)
            setContent(pager)
            setFadeEffectEnabled(false)
            setContentBelowGrapple(false)

            // Each new height re-captures the background on the next pre-draw, so the bitmap is
            // taken after mBackground is laid out rather than while it is still unmeasured.
            underNavbarHeightLiveData.observe(viewLifecycleOwner) { height ->

                OneShotPreDrawListener.add(mBackground, (Runnable {

                    val bitmap = UiUtils.getBitmapFromView(mBackground)
                    setBottomSheetBackground(bitmap, ImageView.ScaleType.MATRIX, height, false)
                }))

                setExpandedOffset(height, false)
            }

            getBottomSheet().enableCustomShadow(true)
            // Posting runs expandHalf after the init and content setup above have been applied.
            post {
                expandHalf()
            }
        }
    }

    /**
     * Also keeps the map's top padding equal to the under-navbar height.
     */
    override fun updateViewInsets(){
        underNavbarHeightLiveData.observe(viewLifecycleOwner) {  height ->
            mapListFragment.setMapPaddingTop(height)
        }

        if(getBottomSheet().height == 0) {
            // Waits for the bottom sheet to be measured before choosing its levels
            OneShotPreDrawListener.add(getBottomSheet(), Runnable { updateViewInsets() })
        }else {
            val screenState = InsetsManager.getScreenState(mSectionId).value
            // Two levels are used when a player or banner is visible, or when 40% of the sheet
            // height is less than the collapsed height. For example, at density 3 with no inset
            // the collapsed height is 270 px: a 1000 px sheet gives 400 and gets three levels,
            // while a 600 px sheet gives 240 and gets two.
            if(screenState?.transversalPlayerState == InsetsManager.OnScreenVisibility.VISIBLE || screenState?.bannerAdState == InsetsManager.OnScreenVisibility.VISIBLE ||
                    (getBottomSheet().height * 0.5f * 0.8) < getCollapsedHeight()) {

                configure2LevelsBottomSheet()
            }else {
                configure3LevelsBottomSheet()
            }
        }
    }

    private fun configure2LevelsBottomSheet() {

        val bottomSheet = getBottomSheet()
        bottomSheet.onStateChange {
            getMapContainer().visibility = if(it == STATE_EXPANDED) View.GONE else View.VISIBLE
            getBottomSheet().enableCustomShadow(it != STATE_EXPANDED)
            bottomSheet.setShape(if(it == STATE_EXPANDED) GBUIShape(GBUIShape.ShapeType.SHARP) else GBUISettingsHelper.toGBUIShape(Settings.getGbsettingsSectionsShape(mSectionId)))
        }

        // With the collapsed height at half the sheet, collapsed and half-expanded coincide. The
        // bottom map padding then follows the peek height so the map stays clear of the sheet.
        bottomSheet.setCollapsedHeight((getBottomSheet().height * 0.5f).toInt())
        if(!getBottomSheet().isExpanded) {
            getBottomSheet().collapse()
            mapListFragment.setMapPaddingBottom(getBottomSheet().bottomSheetBehavior.peekHeight)
        }
        bottomSheet.setContentAlpha(1f)
        // No slide effect with two levels
        bottomSheet.onSlideChange { }
    }

    private fun configure3LevelsBottomSheet() {

        val bottomSheet = getBottomSheet()

        // An expanded sheet is left expanded, and the map padding is only updated when the sheet
        // moves to half height.
        if(!getBottomSheet().isExpanded) {
            getBottomSheet().expandHalf()
            mapListFragment.setMapPaddingBottom(getBottomSheet().halfExpandedHeight().toInt())
        }

        bottomSheet.setHalfExpandedEnabled()
        bottomSheet.setCollapsedHeight(getCollapsedHeight())
        // Negative offsets below the collapsed position clamp to 0, so the content is fully
        // transparent there.
        bottomSheet.onSlideChange { slideOffset ->
            bottomSheet.setContentAlpha(slideOffset.coerceIn(0f, 1f))
        }
        bottomSheet.onStateChange {
            getMapContainer().visibility = if(it == STATE_EXPANDED) View.GONE else View.VISIBLE
            getBottomSheet().enableCustomShadow(it != STATE_EXPANDED)
            bottomSheet.setShape(if(it == STATE_EXPANDED) GBUIShape(GBUIShape.ShapeType.SHARP) else GBUISettingsHelper.toGBUIShape(Settings.getGbsettingsSectionsShape(mSectionId)))
        }
    }

    /**
     * 90 dp converted to pixels, plus the inset of this section.
     */
    private fun getCollapsedHeight() : Int {
        return 90.getPx() + InsetsManager.getInsetValue(mSectionId)
    }
}
