/*
 * Contract the Lottie module bridge implements to build an animated view from Lottie settings. The
 * outcome goes to a weakly referenced listener instead of being returned as the view.
 */
package com.obvizo.v2.gbanimatedimagemodule.module.lottie.interfaces

import android.content.Context
import android.widget.ImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface
import java.lang.ref.WeakReference

interface ILottieInterface {
    fun getMediaAnimatedView(
        context: Context,
        gbSettingsLottie: GBSettingsLottie,
        cropType: ImageView.ScaleType,
        animatedImageListenerRef: WeakReference<IAnimatedImageModuleInterface.AnimatedImageViewListener>,
        applyAutoplaySetting: Boolean
    )
}
