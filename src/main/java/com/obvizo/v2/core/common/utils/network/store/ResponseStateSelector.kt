/*
 * Selector that returns the response part of a NetworkState, usable as a plain (NetworkState) ->
 * ResponseState function.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.v2.core.common.utils.network.store.data.models.ResponseState

internal object ResponseStateSelector : (NetworkState) -> ResponseState {

    override fun invoke(state: NetworkState): ResponseState = state.response
}
