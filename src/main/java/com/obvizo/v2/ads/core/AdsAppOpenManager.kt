package com.obvizo.v2.ads.core

/**
 * The ad shown when the app opens: while it is on screen, the home shows no other ads.
 */
object AdsAppOpenManager {

    /** True while the app open ad is on screen */
    var isShowingAd: Boolean = false

    @JvmStatic
    fun shouldDisplayHomeAds(): Boolean = !isShowingAd
}
