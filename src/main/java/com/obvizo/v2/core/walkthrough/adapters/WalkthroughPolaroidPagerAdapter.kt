/*
 * Shows walkthrough steps with the image scaled to fit inside wrap-content params, which makes the
 * base adapter turn on adjustViewBounds for it. Binding adds nothing to the base adapter's.
 */
package com.obvizo.v2.core.walkthrough.adapters

import android.view.ViewGroup
import android.widget.ImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsWalkthroughStep
import com.obvizo.v2.core.walkthrough.views.WalkthroughStepPolaroidView

class WalkthroughPolaroidPagerAdapter(stepsList: List<GBSettingsWalkthroughStep>)
    : WalkthroughBaseAdapter<WalkthroughPolaroidPagerAdapter.WalkthroughPolaroidViewHolder>(stepsList) {

    class WalkthroughPolaroidViewHolder(view: WalkthroughStepPolaroidView)
        : WalkthroughBaseViewHolder<WalkthroughStepPolaroidView>(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalkthroughPolaroidViewHolder {
        val view = WalkthroughStepPolaroidView(parent.context)
        return WalkthroughPolaroidViewHolder(view)
    }

    override fun getScaleType(): ImageView.ScaleType {
        // CENTER_INSIDE never scales an image up and keeps all of it visible. It is also the scale
        // type the base adapter checks before enabling adjustViewBounds.
        return ImageView.ScaleType.CENTER_INSIDE
    }

    override fun getImageViewLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
