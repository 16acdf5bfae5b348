package com.obvizo.v2.core.common.utils.network.store.data.models

/**
 * The last response of the network store: the url it answers, its status code (-1 when the server
 * could not be reached) and whether it succeeded.
 */
data class ResponseState(
    val url: String? = null,
    val statusCode: Int = 0
) {
    /**
     * The default 0, before any response, is not a success, and neither is -1.
     */
    val isSuccess: Boolean
        get() = statusCode in 200..299
}
