package com.obvizo.v2.modules.classicV3.interfaces

/**
 * The classic V3 users module: the subscriptions of the connected user.
 */
interface IClassicV3ModuleInterface {

    /**
     * Reached only through the loaded bridge, which is null when the module is absent.
     */
    val subscriptionsManager: IClassicV3SubscriptionsManager
}
