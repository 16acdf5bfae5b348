package com.obvizo.v2.store.data.models

/**
 * What the app is loading and how far it got (a percentage), both null when nothing is loading.
 */
data class LoadingState(
    val mLoadingType: LoadingType? = null,
    val progress: Int? = null
)
