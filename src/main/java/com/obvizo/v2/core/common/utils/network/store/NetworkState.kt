package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.v2.core.common.utils.network.store.data.models.RequestState
import com.obvizo.v2.core.common.utils.network.store.data.models.ResponseState

/**
 * The state of the network store: the request in progress and the last response.
 */
data class NetworkState(
    val request: RequestState = RequestState(),
    val response: ResponseState = ResponseState()
)
