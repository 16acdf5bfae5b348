package com.obvizo.v2.modules.commerce.interfaces

/**
 * Interface of the commerce module's bridge.
 */
interface ICommerceModuleInterface {
    /**
     * Reached only through the commerce bridge, which is null when the module is absent.
     */
    val bagModule: IBagModule

    /**
     * The user's bag of the commerce module.
     */
    interface IBagModule {
        /** Number of items in the bag */
        val totalCartItem: Int
    }
}
