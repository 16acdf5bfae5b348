/*
 * Selector that returns the request part of a NetworkState, usable as a plain (NetworkState) ->
 * RequestState function.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.v2.core.common.utils.network.store.data.models.RequestState

internal object RequestStateSelector : (NetworkState) -> RequestState {

    override fun invoke(state: NetworkState): RequestState = state.request
}
