package com.obvizo.v2.ads.module.ads.admob.interfaces

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory2

/**
 * Interface of the AdMob module: its ads handler and the indicators of its native ads cells.
 */
interface IAdmobModuleInterface {

    /** Builds the indicators of the native ads cells of the homes of widgets */
    val nativeAdsIndicatorFactory2: INativeAdsIndicatorsFactory2

    /**
     * Creates the AdMob handler for the ad units of [adItem], telling its ads to [listener]
     */
    fun createAdAdmod(adItem: AdmobAdItem, listener: AdsHandlerListener)

    /**
     * @return the handler made by [createAdAdmod], null before
     */
    fun getAdmodHandler(): AbstractAdHandler?
}
