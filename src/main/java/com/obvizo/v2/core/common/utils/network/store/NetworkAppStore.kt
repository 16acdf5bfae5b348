package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.v2.core.common.utils.network.store.data.models.RequestState
import com.obvizo.v2.core.common.utils.network.store.data.models.ResponseState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * The store of the network state: the network code reports its requests and responses to it, and the screens
 * observe the parts of the state they need through its selectors.
 */
object NetworkAppStore {

    /**
     * update applies each change atomically, so reports from several IO threads never lose each
     * other's fields.
     */
    private val mState = MutableStateFlow(NetworkState())

    /**
     * The whole network state
     */
    val state: StateFlow<NetworkState> = mState

    /**
     * The request in progress, each time it changes
     */
    val requestState: Flow<RequestState> =
        mState.map { RequestStateSelector(it) }.distinctUntilChanged()

    /**
     * The last response, each time it changes
     */
    val responseState: Flow<ResponseState> =
        mState.map { ResponseStateSelector(it) }.distinctUntilChanged()

    /**
     * Reports a request sent to [url]
     */
    fun onRequestStarted(url: String) {
        // Only the request part changes; the previous response stays until this one answers.
        mState.update { it.copy(request = RequestState(url, true)) }
    }

    /**
     * Reports the response of the request to [url], with its status code (-1 when the server could not be reached)
     */
    fun onResponseReceived(url: String, statusCode: Int) {
        // One update sets both parts, so observers never see the request finished without its
        // response.
        mState.update { it.copy(request = RequestState(url, false), response = ResponseState(url, statusCode)) }
    }
}
