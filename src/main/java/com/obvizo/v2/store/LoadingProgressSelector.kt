/*
 * Selector that reads the loading progress from AppState, passing null through unchanged.
 */
package com.obvizo.v2.store

internal object LoadingProgressSelector : (AppState) -> Int? {
    override fun invoke(state: AppState): Int? = state.loadingState.progress
}
