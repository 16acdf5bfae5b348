/*
 * Builds a Lottie view for the animated-image module and reports it through a weakly held listener
 * rather than a return value. The settings are checked first, and only valid ones reach
 * LottieManager. The view then gets the requested scale type, and the listener hears either
 * success with that view or failure.
 */
package com.obvizo.v2.gblottiemodule.module

import android.content.Context
import android.widget.ImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie
import com.obvizo.v2.gbanimatedimagemodule.module.lottie.interfaces.ILottieInterface
import com.obvizo.v2.gblottiemodule.LottieManager
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface
import java.lang.ref.WeakReference

/**
 * Internal class used to give access to the Lottie module's API.
 *
 */
class GBLottieModuleBridge : ILottieInterface {

    override fun getMediaAnimatedView(
        context: Context,
        gbSettingsLottie: GBSettingsLottie,
        cropType: ImageView.ScaleType,
        animatedImageListenerRef: WeakReference<IAnimatedImageModuleInterface.AnimatedImageViewListener>,
        applyAutoplaySetting: Boolean,
    ) {
        val lottieView = if (gbSettingsLottie.isValid()) {
            LottieManager.getLottieView(context, gbSettingsLottie, applyAutoplaySetting)
        } else {
            null
        }

        lottieView?.scaleType = cropType
        if (lottieView != null) {
            // Both callbacks read the listener through a WeakReference, so if it was already
            // collected nothing is notified.
            animatedImageListenerRef.get()?.onImageViewReceived(lottieView)
        } else {
            animatedImageListenerRef.get()?.onImageViewFailed()
        }
    }
}
