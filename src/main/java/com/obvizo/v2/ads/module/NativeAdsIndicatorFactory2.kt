/*
 * Builds the ad indicator for each of four classic native-ad widget kinds (article, video, sound
 * and map) by passing the request to the AdMob module's bridge factory. All four methods follow
 * the same path: they read AdsNativeManager.currentAdType, and only for ADMOB with an activated
 * module do they return the bridge's result. Any other ad type, or an inactive module, yields
 * null, so callers must handle a missing indicator.
 */
package com.obvizo.v2.ads.module

import com.obvizo.v2.ads.core.AdsNativeManager
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory2

object NativeAdsIndicatorFactory2: INativeAdsIndicatorsFactory2 {

    override fun buildWidgetArticleClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator? {
        var widgetIndicator: WidgetBaseIndicator? = null

        // The ad type is read again on every call, so a change in AdsNativeManager takes effect on
        // the next build without any reset here.
        when(AdsNativeManager.currentAdType) {
            SettingsConstants.AdType.ADMOB -> {
                // Activation is checked before getBridgeImplementation is reached, so an inactive
                // module never has its bridge touched and the method returns null.
                if(GBAdmobModuleManager.getInstance().isModuleActivated())
                    widgetIndicator = GBAdmobModuleManager.getInstance().getBridgeImplementation().nativeAdsIndicatorFactory2.buildWidgetArticleClassic(widgetItem)
            }
            else -> {}
        }
        
        // Null unless the ADMOB branch ran; otherwise it is whatever the bridge factory produced,
        // which may itself be null.
        return widgetIndicator
    }

    override fun buildWidgetVideoClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator? {
        var widgetIndicator: WidgetBaseIndicator? = null

        // Same selection as buildWidgetArticleClassic, here for the video widget.
        when(AdsNativeManager.currentAdType) {
            SettingsConstants.AdType.ADMOB -> {
                if(GBAdmobModuleManager.getInstance().isModuleActivated())
                    widgetIndicator = GBAdmobModuleManager.getInstance().getBridgeImplementation().nativeAdsIndicatorFactory2.buildWidgetVideoClassic(widgetItem)
            }
            else -> {}
        }

        return widgetIndicator
    }

    override fun buildWidgetSoundClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator? {
        var widgetIndicator: WidgetBaseIndicator? = null

        // Same selection as buildWidgetArticleClassic, here for the sound widget.
        when(AdsNativeManager.currentAdType) {
            SettingsConstants.AdType.ADMOB -> {
                if(GBAdmobModuleManager.getInstance().isModuleActivated())
                    widgetIndicator = GBAdmobModuleManager.getInstance().getBridgeImplementation().nativeAdsIndicatorFactory2.buildWidgetSoundClassic(widgetItem)
            }
            else -> {}
        }

        return widgetIndicator
    }

    override fun buildWidgetMapClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator? {
        var widgetIndicator: WidgetBaseIndicator? = null

        // Same selection as buildWidgetArticleClassic, here for the map widget.
        when(AdsNativeManager.currentAdType) {
            SettingsConstants.AdType.ADMOB -> {
                if(GBAdmobModuleManager.getInstance().isModuleActivated())
                    widgetIndicator = GBAdmobModuleManager.getInstance().getBridgeImplementation().nativeAdsIndicatorFactory2.buildWidgetMapClassic(widgetItem)
            }
            else -> {}
        }

        return widgetIndicator
    }
}
