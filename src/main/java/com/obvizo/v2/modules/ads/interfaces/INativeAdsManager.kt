package com.obvizo.v2.modules.ads.interfaces

import com.obvizo.v2.modules.ads.NativeAdsDisplayContext

/**
 * Places native ads in the lists of the app.
 */
interface INativeAdsManager {

    /** Where the ads are shown now */
    var nativeAdsDisplayContext: NativeAdsDisplayContext

    /**
     * @return true when the lists of the section [sectionId] show native ads
     */
    fun shouldDisplayNativeAds(sectionId: String): Boolean

    /**
     * @return how many ads a list of [sourceListSize] items holds, the first after [index] items, then one
     * every [frequency] cells
     */
    fun getNumberOfAdsForList(sourceListSize: Int, index: Int, frequency: Int): Int

    /**
     * Drops the ads shown, to load new ones
     */
    fun refreshAds()
}
