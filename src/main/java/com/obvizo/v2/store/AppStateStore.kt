package com.obvizo.v2.store

import com.obvizo.v2.store.data.models.LoadingState
import com.obvizo.v2.store.data.models.LoadingType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * The store of the app state: what the app is loading and how far it got. The screens observe the parts of
 * the state they need through its selectors.
 */
object AppStateStore {

    /**
     * Changed only through update, whose lambda may rerun on concurrent writes, so each lambda
     * only derives the new state from the old.
     */
    private val mState = MutableStateFlow(AppState())

    /**
     * The whole app state
     */
    val state: StateFlow<AppState> = mState

    /**
     * What is loading, each time it changes
     */
    val loadingType: Flow<LoadingType?> =
        mState.map { LoadingTypeSelector(it) }.distinctUntilChanged()

    /**
     * The progress of the loading, each time it changes
     */
    val loadingProgress: Flow<Int?> =
        mState.map { LoadingProgressSelector(it) }.distinctUntilChanged()

    /**
     * Reports that the app starts loading [loadingType]
     */
    fun onLoadingStarted(loadingType: LoadingType) {
        // Starting resets the progress to 0, so no progress of an earlier loading shows.
        mState.update { it.copy(loadingState = LoadingState(loadingType, 0)) }
    }

    /**
     * Reports how far the loading got, in percent
     */
    fun onLoadingProgress(progress: Int) {
        // Keeps the type; without a start, progress gets set while the type stays null.
        mState.update { it.copy(loadingState = it.loadingState.copy(progress = progress)) }
    }

    /**
     * Reports that the loading is over
     */
    fun onLoadingFinished() {
        // Back to the defaults, so both selectors emit null.
        mState.update { it.copy(loadingState = LoadingState()) }
    }
}
