package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.v2.core.common.utils.network.store.data.models.ResponseState

internal object NetworkAppStoreSelectorSelectorResponseStateClosure : (NetworkState) -> ResponseState {

    override fun invoke(state: NetworkState): ResponseState = state.response
}
