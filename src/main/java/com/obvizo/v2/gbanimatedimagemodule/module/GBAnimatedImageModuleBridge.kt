/*
 * Builds animated image views from settings media, handling only Lottie media, which it passes to
 * the Lottie module bridge. Results reach the caller through a weakly referenced listener, not a
 * return value, so every outcome must either go to the Lottie bridge or notify the listener of
 * failure.
 */
package com.obvizo.v2.gbanimatedimagemodule.module

import android.content.Context
import android.widget.ImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import com.obvizo.v2.gbanimatedimagemodule.module.lottie.GBLottieModuleManager
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface
import java.lang.ref.WeakReference

class GBAnimatedImageModuleBridge : IAnimatedImageModuleInterface {

    override fun getAnimatedImageView(
        context: Context,
        gbSettingsMedia: GBSettingsMedia,
        scaleType: ImageView.ScaleType,
        animatedImageViewListenerRef: WeakReference<IAnimatedImageModuleInterface.AnimatedImageViewListener>,
        applyAutoplaySetting: Boolean
    ) {
        // Both the Lottie media type and an activated Lottie module are required; any other media
        // type or an inactive module counts as a failure.
        if (gbSettingsMedia.type == GBSettingsMedia.MediaType.LOTTIE && GBLottieModuleManager.isModuleActivated()) {
            GBLottieModuleManager.getBridgeImplementation().getMediaAnimatedView(
                context,
                gbSettingsMedia.lottie,
                scaleType,
                animatedImageViewListenerRef,
                applyAutoplaySetting
            )
        } else {
            // If the listener has already been garbage collected, the failure is silently dropped.
            animatedImageViewListenerRef.get()?.onImageViewFailed()
        }
    }
}
