package com.obvizo.v2.store

internal object AppStateStoreSelectorSelectorLoadingProgressClosure : (AppState) -> Int? {
    override fun invoke(state: AppState): Int? = state.loadingState.progress
}
