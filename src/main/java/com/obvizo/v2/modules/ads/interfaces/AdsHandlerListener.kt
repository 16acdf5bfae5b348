package com.obvizo.v2.modules.ads.interfaces

import android.view.View
import com.obvizo.v2.modules.ads.data.GBNativeAd

/**
 * Told of the ads an ads handler loaded, or failed to load.
 */
interface AdsHandlerListener {
    fun didGetBanner(pView: View?)
    fun didFailGetBanner()
    fun didGetSplash(pView: View?, needCloseButton: Boolean, needTimer: Boolean, handler: AbstractAdHandler?)
    fun didFailGetSplash()
    /**
     * The ad is nullable, so listeners must handle a null one.
     */
    fun didGetNativeAd(ad: GBNativeAd?)
}
