package com.obvizo.v2.store

import com.obvizo.v2.store.data.models.LoadingState

/**
 * The state of the app store.
 */
data class AppState(
    val loadingState: LoadingState = LoadingState()
)
