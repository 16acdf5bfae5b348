package com.obvizo.v2.modules.externalStats.interfaces

/**
 * Commerce stats of an external stats module: told of the purchases made in the app.
 */
interface ICommerceStatsInterface {
    /**
     * The price and its currency are passed apart; the price holds no currency of its own.
     */
    fun trackPurchase(productId: String, price: Double, currency: String)
}
