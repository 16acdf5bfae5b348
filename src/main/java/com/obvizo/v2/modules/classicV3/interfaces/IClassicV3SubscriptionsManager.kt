package com.obvizo.v2.modules.classicV3.interfaces

/**
 * The subscriptions of the connected user.
 */
interface IClassicV3SubscriptionsManager {

    /** The access levels the user's subscriptions give. */
    val userSubscriptions: List<String>

    /**
     * @return whether the user has a subscription
     */
    fun isUserSubscribed(): Boolean
}
