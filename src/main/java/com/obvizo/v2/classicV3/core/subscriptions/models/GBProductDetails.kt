/*
 * Holds one subscription product's store details, which the landing page fills into its texts.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

data class GBProductDetails(
    val productId: String,
    val price: String,
    val title: String,
    val description: String,
    private val priceCurrency: String,
    val subscriptionPeriod: String,
    val trialPeriod: String
)
