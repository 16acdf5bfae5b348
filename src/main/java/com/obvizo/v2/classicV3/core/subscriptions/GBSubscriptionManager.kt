package com.obvizo.v2.classicV3.core.subscriptions

import android.content.Context
import android.widget.Toast
import com.obvizo.v2.R
import com.obvizo.v2.classicV3.core.subscriptions.billing.GBBillingClient
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement

/**
 * The subscriptions of the app: its products, with their prices from the app store's billing, and their purchase.
 */
object GBSubscriptionManager {

    /**
     * @return the subscription products of the app information, with their details from the billing
     */
    suspend fun loadProducts(): List<GBProductDetails> {
        val appInfo = ClassicAppInfoStoreManagement.getStateData()?.appInfo ?: ClassicAppInfoStoreManagement.loadAppInfo()
        val productIds = appInfo?.products?.keys?.toList() ?: return emptyList()
        return GBBillingClient.queryProductDetails(productIds)
    }

    /**
     * Buys [productId] through the billing and tells the user the result
     */
    @JvmStatic
    fun initSubscriptionProcess(context: Context, productId: String) {
        val message = when (GBBillingClient.launchPurchase(productId)) {
            GBBillingClient.PurchaseResult.PAID -> R.string.subscription_purchase_paid
            GBBillingClient.PurchaseResult.UNPAID -> R.string.subscription_purchase_unpaid
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * @return true when one of the products of the app was bought
     */
    @JvmStatic
    fun isUserSubscribed(): Boolean {
        val productIds = ClassicAppInfoStoreManagement.getStateData()?.appInfo?.products?.keys ?: return false
        return productIds.any { GBBillingClient.isPurchased(it) }
    }
}
