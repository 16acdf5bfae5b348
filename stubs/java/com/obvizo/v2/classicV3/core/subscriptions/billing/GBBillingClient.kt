package com.obvizo.v2.classicV3.core.subscriptions.billing

import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails

/**
 * Stand-in for the app store's billing service, which can't be had here. It lists the subscription products of
 * the store with their prices, and answers every purchase UNPAID: no purchase is ever granted unless
 * [grantPurchase] is called for the product.
 */
object GBBillingClient {

    enum class PurchaseResult {
        PAID,
        UNPAID
    }

    private val mProducts: Map<String, GBProductDetails> = listOf(
        GBProductDetails("premium_monthly", "€4.99", "Premium monthly", "Every article, ad-free.", "EUR", "P1M", "P7D"),
        GBProductDetails("premium_yearly", "€49.99", "Premium yearly", "Every article, ad-free.", "EUR", "P1Y", "")
    ).associateBy { it.productId }

    private val mGrantedProducts = HashSet<String>()

    /**
     * @return the details of the products of [productIds] that the store sells, in the same order
     */
    fun queryProductDetails(productIds: List<String>): List<GBProductDetails> = productIds.mapNotNull { mProducts[it] }

    /**
     * Buys [productId]: paid only when the purchase of the product was granted
     */
    fun launchPurchase(productId: String): PurchaseResult =
        if (isPurchased(productId)) PurchaseResult.PAID else PurchaseResult.UNPAID

    /**
     * @return true when the product was bought
     */
    fun isPurchased(productId: String): Boolean = synchronized(mGrantedProducts) { productId in mGrantedProducts }

    /**
     * @return the products bought
     */
    fun getPurchasedProducts(): Set<String> = synchronized(mGrantedProducts) { HashSet(mGrantedProducts) }

    /**
     * Makes the next purchases of [productId] paid
     */
    fun grantPurchase(productId: String) {
        synchronized(mGrantedProducts) { mGrantedProducts.add(productId) }
    }
}
