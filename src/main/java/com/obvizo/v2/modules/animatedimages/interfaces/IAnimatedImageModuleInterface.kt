package com.obvizo.v2.modules.animatedimages.interfaces

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import java.lang.ref.WeakReference

/**
 * Interface of the animated images module: builds the view playing an animated media of the settings.
 */
interface IAnimatedImageModuleInterface {

    /**
     * Told when the view of the animated media is built, or when it can't be.
     */
    interface AnimatedImageViewListener {
        /**
         * The listener arrives through a WeakReference, so the caller must keep its own strong
         * reference or the result may be lost.
         */
        fun onImageViewReceived(view: View)
        fun onImageViewFailed()
    }

    /**
     * Builds the view playing [gbSettingsMedia] and gives it to the listener of [animatedImageViewListenerRef].
     * @param applyAutoplaySetting true to start the animation as the media's autoplay setting says
     */
    fun getAnimatedImageView(
        context: Context,
        gbSettingsMedia: GBSettingsMedia,
        scaleType: ImageView.ScaleType,
        animatedImageViewListenerRef: WeakReference<AnimatedImageViewListener>,
        applyAutoplaySetting: Boolean
    )
}
