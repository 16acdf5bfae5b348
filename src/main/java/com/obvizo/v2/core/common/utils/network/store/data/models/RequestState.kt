package com.obvizo.v2.core.common.utils.network.store.data.models

/**
 * The request in progress of the network store: its url, and whether one is running.
 */
data class RequestState(
    val url: String? = null,
    val isRunning: Boolean = false
)
