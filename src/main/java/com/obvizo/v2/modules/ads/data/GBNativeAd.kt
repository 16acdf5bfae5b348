package com.obvizo.v2.modules.ads.data

/**
 * The content of a native ad, as a cell shows it.
 */
data class GBNativeAd(
    val id: String,
    val headline: String = "",
    val body: String = "",
    val callToAction: String = "",
    val advertiser: String = "",
    val iconUrl: String = "",
    val imageUrl: String = ""
)
