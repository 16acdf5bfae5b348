package com.obvizo.gbuikit.states

/**
 * Moves a stateful view between its states: applies the new state and plays the transition
 * between the old and the new one, if the view has one.
 */
class GBUIStateController<V : GBUIStatefulV2<V>>(private val statefulView: V) {

    private var mStates: List<GBUIStateV2<V>> = ArrayList()
    private var mTransitions: GBUIStateTransitionMap<V> = GBUIStateTransitionMap()

    /**
     * The id of the current state, -1 before the first state is applied.
     */
    var currentStateId: Int = NO_STATE
        private set

    /**
     * Reads the states and transitions of the view, then applies the current state (the first
     * state of the view when none is set yet).
     */
    fun init() {
        mStates = statefulView.getStates()
        mTransitions = statefulView.getTransitions()

        // A current id kept from an earlier call survives if the view still has that state;
        // otherwise the first state is used, and no states leaves the view unchanged.
        val state = findState(currentStateId) ?: mStates.firstOrNull() ?: return
        currentStateId = state.id
        state.applyState()
    }

    /**
     * Moves the view to the state [stateId]. Nothing happens when the view is already in it or has
     * no such state.
     */
    fun setState(stateId: Int) {
        if (stateId == currentStateId) {
            return
        }
        val state = findState(stateId) ?: return
        // Captured before being overwritten, because the transition is looked up by the old id.
        val oldStateId = currentStateId

        currentStateId = stateId
        state.applyState()
        // Played after the new state is applied; a pair with no mapped transition changes state
        // without animation.
        mTransitions.get(oldStateId, stateId)?.applyTransition()

        statefulView.onStateChanged(oldStateId, stateId)
    }

    /**
     * Applies the current state again, e.g. after a change that the state look depends on.
     */
    fun refreshCurrentState() {
        // Does nothing when the current id matches none of the states.
        findState(currentStateId)?.applyState()
    }

    private fun findState(stateId: Int): GBUIStateV2<V>? = mStates.firstOrNull { it.id == stateId }

    companion object {
        const val NO_STATE = -1
    }
}
