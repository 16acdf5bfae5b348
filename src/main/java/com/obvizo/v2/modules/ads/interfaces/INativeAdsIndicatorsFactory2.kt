package com.obvizo.v2.modules.ads.interfaces

import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd

/**
 * Builds the indicators of the native ads cells of the homes of widgets, in the style of each content widget.
 */
interface INativeAdsIndicatorsFactory2 {
    /**
     * Each builder may return null, so callers must cope with an ad cell that has no indicator.
     */
    fun buildWidgetArticleClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator?
    fun buildWidgetVideoClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator?
    fun buildWidgetSoundClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator?
    fun buildWidgetMapClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator?
}
