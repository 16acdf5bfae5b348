/*
 * Selector that reads the loading type from AppState's loading state, which may be null.
 */
package com.obvizo.v2.store

import com.obvizo.v2.store.data.models.LoadingType

internal object LoadingTypeSelector : (AppState) -> LoadingType? {
    override fun invoke(state: AppState): LoadingType? = state.loadingState.mLoadingType
}
