package com.obvizo.v2.store

import com.obvizo.v2.store.data.models.LoadingType

internal object AppStateStoreSelectorSelectorLoadingTypeClosure : (AppState) -> LoadingType? {
    override fun invoke(state: AppState): LoadingType? = state.loadingState.mLoadingType
}
