package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.obvizo.v2.InsetsManager
import com.obvizo.v2.data.Settings

/**
 * The container of the banner ad at the bottom of a screen. The banner view is added to it by the ads provider;
 * the container is shown only while it holds a banner that the section allows, and gives its height to the
 * insets of its screen so that the content stays above it.
 */
class GBAdBannerContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mInsetId: String? = null

    private var mIsInitialized = false

    init {
        // Hidden from the start, so the screen has no empty slot before a banner is added and
        // allowed.
        visibility = View.GONE
    }

    /**
     * Sets the id of the screen whose insets count the banner.
     */
    fun setInsetId(insetId: String?) {
        mInsetId = insetId
    }

    /**
     * Starts showing the banner of the section.
     */
    fun initializeAdBanner(sectionId: String) {
        mIsInitialized = true
        refreshAdBanner(sectionId, true)
    }

    /**
     * Shows the banner if [shouldDisplay] and the section allows ads, hides it otherwise.
     */
    fun refreshAdBanner(sectionId: String, shouldDisplay: Boolean) {
        // Before initializeAdBanner, or while no banner view has been added, the container is
        // always hidden, whatever shouldDisplay says.
        val isDisplayed = mIsInitialized && shouldDisplay && childCount > 0 &&
            !Settings.getGbsettingsSectionsAdsDisabled(sectionId)
        visibility = if (isDisplayed) View.VISIBLE else View.GONE
        mInsetId?.let {
            if (isDisplayed) {
                // Measured with unspecified specs because a container that was GONE has not been
                // laid out, so its measuredHeight could be 0 or out of date.
                measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                InsetsManager.setBannerAd(it, InsetsManager.OnScreenVisibility.VISIBLE, measuredHeight)
            } else {
                // Reports a height of 0 so the insets of the screen no longer keep space for the
                // banner.
                InsetsManager.setBannerAd(it, InsetsManager.OnScreenVisibility.GONE, 0)
            }
        }
    }

    /**
     * Keeps the banner [margin] pixels above the bottom of the screen.
     */
    fun setAdBottomMargin(margin: Int) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.bottomMargin = margin
            // Assigning layoutParams again triggers a new layout. Changing bottomMargin alone
            // would not move the banner.
            layoutParams = it
        }
    }
}
