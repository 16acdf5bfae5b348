package com.obvizo.gbuikit.states

/**
 * A view [V] whose look follows states, managed by a [GBUIStateController].
 */
interface GBUIStatefulV2<V> {

    /**
     * Read by GBUIStateController.init; with no current state, the first is applied.
     */
    fun getStates(): List<GBUIStateV2<V>>

    fun getTransitions(): GBUIStateTransitionMap<V>

    /**
     * Called once the controller moved the view from [oldState] to [newState].
     */
    fun onStateChanged(oldState: Int, newState: Int) {}
}
