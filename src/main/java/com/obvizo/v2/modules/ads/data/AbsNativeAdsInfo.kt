package com.obvizo.v2.modules.ads.data

/**
 * A native ad loaded by an ads provider: [nativeAd] is the provider's own object, released by [destroy].
 */
abstract class AbsNativeAdsInfo<T>(val id: String, val nativeAd: T) {

    /**
     * Releases the provider's ad
     */
    abstract fun destroy()
}
