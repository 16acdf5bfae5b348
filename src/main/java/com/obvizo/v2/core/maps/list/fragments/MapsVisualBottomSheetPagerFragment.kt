package com.obvizo.v2.core.maps.list.fragments

import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.updateLayoutParams
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HALF_EXPANDED
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.data.SettingsConstants

/**
 * Maps section of template Visual: the map fills the screen, with the slider of the places and the list button over
 * it; the list lies in the bottom sheet, half expanded at first. A marker tap lowers the sheet to show the slider, the
 * list button opens it half way again.
 */
class MapsVisualBottomSheetPagerFragment : MapsBottomSheetPagerFragment() {

    companion object {
        fun newInstance(pSectionId: String?, pSubsectionIndex: Int) =
            MapsVisualBottomSheetPagerFragment().apply {
                arguments = createBundle(pSectionId, pSubsectionIndex).apply {
                    // The template type travels in the arguments with the section id and
                    // subsection index from createBundle.
                    putSerializable("templateType", SettingsConstants.TemplateType.MAP_LIST_VISUAL)
                }
            }
    }

    override fun configureBottomSheet() {
        getBottomSheet().apply {

            setHalfExpandedEnabled()
            init(mSectionId, STATE_HALF_EXPANDED)
            setContent(pager)
            setFadeEffectEnabled(false)

            // Runs again at each new height; the background, the expanded offset and the map's top
            // padding all follow the latest value.
            underNavbarHeightLiveData.observe(viewLifecycleOwner) { height ->

                OneShotPreDrawListener.add(mBackground, (Runnable {

                    // Taken at the next pre-draw, once mBackground is laid out, so the bitmap has
                    // the view's real size.
                    val bitmap = UiUtils.getBitmapFromView(mBackground)
                    setBottomSheetBackground(bitmap, ImageView.ScaleType.MATRIX, height, false)
                }))

                // The sheet opens no higher than this height, and the map's top padding matches
                // it, so both clear the same band.
                setExpandedOffset(height, false)
                mapListFragment.setMapPaddingTop(height)
            }

            enableCustomShadow(true)
        }
    }

    override fun updateViewInsets() {
        val bottomSheet = getBottomSheet()
        if (bottomSheet.height == 0) {
            // Waits for the bottom sheet to be measured
            OneShotPreDrawListener.add(bottomSheet, Runnable { updateViewInsets() })
            return
        }
        // The markers stay above the half expanded bottom sheet, the slider above the collapsed one
        val collapsedHeight = 90.getPx() + InsetsManager.getInsetValue(mSectionId)
        bottomSheet.setCollapsedHeight(collapsedHeight)
        mapListFragment.setMapPaddingBottom(bottomSheet.halfExpandedHeight().toInt())
        getMapSlider()?.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = collapsedHeight }
    }
}
