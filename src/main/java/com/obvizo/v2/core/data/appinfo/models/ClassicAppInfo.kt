package com.obvizo.v2.core.data.appinfo.models

import com.fasterxml.jackson.databind.JsonNode

/**
 * The information of the app that the content server gives at `/apiv3/appInfo`: its subscription products, by id:
 * `{"products": {"premium_monthly": {"productSettingsId": 1}}}`
 */
data class ClassicAppInfo(
    val products: Map<String, ClassicAppInfoProduct> = emptyMap()
) {
    companion object {

        fun fromJson(node: JsonNode): ClassicAppInfo {
            // LinkedHashMap keeps the products in the order of the JSON.
            val products = LinkedHashMap<String, ClassicAppInfoProduct>()
            // A missing "products" yields no products. A missing or non-numeric productSettingsId
            // yields 0.
            node.path("products").fields().forEach { (productId, productNode) ->
                products[productId] = ClassicAppInfoProduct(productId, productNode.path("productSettingsId").asInt(0))
            }
            return ClassicAppInfo(products)
        }
    }
}

/**
 * A subscription product of the app: [productSettingsId] is the preset of the settings that shows it.
 */
data class ClassicAppInfoProduct(
    val productId: String,
    val productSettingsId: Int
)
