/*
 * Builds a configured GBLottieAnimatedView from Lottie settings. It loads the animation JSON
 * through DataManager by file URL, then applies speed, repeat count and mode, direction,
 * background color, per-layer color filters and optional autoplay. Any failure is logged and
 * yields null.
 */
package com.obvizo.v2.gblottiemodule

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.getTAG
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie
import com.obvizo.v2.gblottiemodule.views.GBLottieAnimatedView

internal object LottieManager {

    fun getLottieView(
        context: Context,
        gbSettingsLottie: GBSettingsLottie,
        applyAutoplaySetting: Boolean
    ): GBLottieAnimatedView? {

        // Invalid settings and missing JSON content both produce null rather than an exception.
        if (!gbSettingsLottie.isValid()) {
            return null
        }

        return try {
            val json = DataManager.instance().getLottieFileContent(gbSettingsLottie.fileUrl) ?: return null

            GBLottieAnimatedView(context).apply {
                // The file URL serves as the cache key for the parsed animation.
                setAnimationFromJson(json, gbSettingsLottie.fileUrl)
                setSpeed(gbSettingsLottie.speed)
                // A looping animation repeats forever and ignores count; otherwise count is the
                // number of extra repeats, so a count of 2 plays three times in total.
                repeatCount = if (gbSettingsLottie.loop) LottieDrawable.INFINITE else gbSettingsLottie.count
                // BOUNCE plays forward and then backward; every other mode restarts from the
                // beginning.
                repeatMode = if (gbSettingsLottie.mode == GBSettingsLottie.LottieAnimationMode.BOUNCE) {
                    LottieDrawable.REVERSE
                } else {
                    LottieDrawable.RESTART
                }

                if (gbSettingsLottie.direction == GBSettingsLottie.LottieAnimationDirection.REVERSE) {
                    reverseAnimationSpeed()
                }

                // A background color of 0 is treated as unset and leaves the view's background
                // unchanged.
                if (gbSettingsLottie.backgroundColor != 0) {
                    setBackgroundColor(gbSettingsLottie.backgroundColor)
                }

                if (gbSettingsLottie.colors.isNotEmpty()) {
                    try {
                        // Colors map to layers named layer_1, layer_2 and so on by list position,
                        // and the ** wildcard covers everything under that layer; a null entry is
                        // passed as color 0.
                        for ((layerIndex, color) in gbSettingsLottie.colors.withIndex()) {
                            addValueCallback(
                                KeyPath("layer_${layerIndex + 1}", "**"),
                                LottieProperty.COLOR_FILTER
                            ) { PorterDuffColorFilter(color ?: 0, PorterDuff.Mode.SRC_ATOP) }
                        }
                    } catch (e: Exception) {
                        // A failing color callback only skips the remaining colors, and the view
                        // is still returned.
                        GBLog.e(getTAG(this), e.message, e)
                    }
                }

                // Playback starts only when the caller asks for the autoplay setting to apply and
                // the settings enable it.
                if (applyAutoplaySetting && gbSettingsLottie.autoplay) {
                    playAnimation()
                }
            }

        } catch (e: Exception) {
            // Errors from loading the JSON or configuring the view are logged here and turned into
            // null.
            GBLog.e(getTAG(this), e.message, e)
            null
        }
    }
}
