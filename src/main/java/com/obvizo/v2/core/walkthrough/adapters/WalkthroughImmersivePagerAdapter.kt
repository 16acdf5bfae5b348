/*
 * Shows walkthrough steps as full-bleed pages: images are center-cropped into match-parent params.
 * Each bind adds an effect image overlay on top of the base binding.
 */
package com.obvizo.v2.core.walkthrough.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import com.obvizo.v2.core.data.models.settings.GBSettingsWalkthroughStep
import com.obvizo.v2.core.walkthrough.views.WalkthroughStepImmersiveView

class WalkthroughImmersivePagerAdapter(stepsList: List<GBSettingsWalkthroughStep>)
    : WalkthroughBaseAdapter<WalkthroughImmersivePagerAdapter.WalkthroughImmersiveViewHolder>(stepsList) {

    class WalkthroughImmersiveViewHolder(view: WalkthroughStepImmersiveView)
        : WalkthroughBaseViewHolder<WalkthroughStepImmersiveView>(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalkthroughImmersiveViewHolder {
        val view = WalkthroughStepImmersiveView(parent.context)
        return WalkthroughImmersiveViewHolder(view)
    }

    override fun onBindViewHolderExtension(viewHolder : WalkthroughImmersiveViewHolder, position: Int, stepSettings: GBSettingsWalkthroughStep) {
        val mView = viewHolder.view

        // isLottieEnabled is true when the media is not LOTTIE, and only then is the overlay built
        // and allowed to show.
        val isLottieEnabled = stepSettings.media.type != GBSettingsMedia.MediaType.LOTTIE
        if(isLottieEnabled) {
            UiUtils.buildEffectImageOverlay(stepSettings.effectImage, mView.mEffectImage, 0)
        }

        // The overlay shows only if the image container is visible when this runs and the media is
        // not LOTTIE. For example, if the media callback has already reported a failure, the
        // container is GONE, so the overlay is GONE too.
        val effectVisibility = (if (mView.mStepImageContainer.visibility == View.VISIBLE && isLottieEnabled) View.VISIBLE else View.GONE)

        mView.mEffectImage.visibility = effectVisibility
    }

    override fun getScaleType(): ImageView.ScaleType {
        return ImageView.ScaleType.CENTER_CROP
    }

    override fun getImageViewLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
