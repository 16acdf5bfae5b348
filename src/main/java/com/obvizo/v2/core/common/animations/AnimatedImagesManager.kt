/*
 * Turns a media setting into a view and hands it to a listener held through a weak reference, so
 * if the caller is gone, the result is dropped. UNKNOWN media fails at once. Plain images, or any
 * media while the animated-image module is inactive, become a static GBImageView. Anything else is
 * built by the module's bridge, with the static image as fallback. Every result arrives through
 * the listener, never as a return value.
 */
package com.obvizo.v2.core.common.animations

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import com.obvizo.v2.modules.animatedimages.GBAnimatedImageModuleManager
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface
import java.lang.ref.WeakReference

object AnimatedImagesManager {

    fun getAnimatedImageView(context : Context, gbSettingsMedia : GBSettingsMedia,
                                    animatedImagesListenerRef : WeakReference<AnimatedImagesListener>, scaleType : ImageView.ScaleType, applyAutoplaySetting : Boolean) {
        if (gbSettingsMedia.type == GBSettingsMedia.MediaType.UNKNOWN) {
            animatedImagesListenerRef.get()?.onAnimatedImageRetrieveFail()
            return
        }

        // An inactive module forces the static image even for animated media, so the bridge below
        // is reached only when it is active.
        if (gbSettingsMedia.type == GBSettingsMedia.MediaType.IMAGE ||
            !GBAnimatedImageModuleManager.isModuleActivated) {
            if (gbSettingsMedia.image.isValid) {
                animatedImagesListenerRef.get()?.onAnimatedImageRetrieveSuccess(getSimpleImageView(context, gbSettingsMedia.image, scaleType))
            } else {
                animatedImagesListenerRef.get()?.onAnimatedImageRetrieveFail()
            }

            return
        }

        // Relays the module's outcome to the caller's weakly held listener.
        val listener = object : IAnimatedImageModuleInterface.AnimatedImageViewListener {
            override fun onImageViewReceived(view: View) {
                animatedImagesListenerRef.get()?.onAnimatedImageRetrieveSuccess(view)
            }

            // When the module cannot build an animated view, the still image is used instead;
            // failure is reported only if that image is also invalid.
            override fun onImageViewFailed() {
                if (gbSettingsMedia.image.isValid) {
                    animatedImagesListenerRef.get()?.onAnimatedImageRetrieveSuccess(getSimpleImageView(context, gbSettingsMedia.image, scaleType))
                } else {
                    animatedImagesListenerRef.get()?.onAnimatedImageRetrieveFail()
                }
            }
        }

        (GBAnimatedImageModuleManager.getBridgeImplementation() as IAnimatedImageModuleInterface)
            .getAnimatedImageView(context, gbSettingsMedia, scaleType, WeakReference(listener), applyAutoplaySetting)
    }

    /**
     * Builds a non-animated view whose bitmap comes from DataManager by the image URL; the callers
     * here check isValid before calling it.
     */
    internal fun getSimpleImageView(context: Context, gbSettingsImage: GBSettingsImage, scaleType : ImageView.ScaleType) : GBImageView {
        val imageView = GBImageView(context)
        imageView.scaleType = scaleType
        imageView.setImageBitmap(DataManager.instance().getSettingsBitmap(gbSettingsImage.imageUrl))
        return imageView
    }

    interface AnimatedImagesListener {
        fun onAnimatedImageRetrieveSuccess(animatedView : View)
        fun onAnimatedImageRetrieveFail()
    }
}
