package com.obvizo.gbuikit.states

/**
 * The transitions of a stateful view [V], found by their starting and target state ids.
 */
class GBUIStateTransitionMap<V> {

    /**
     * Keyed by (starting id, target id); direction counts, so A to B and B to A are separate
     * entries.
     */
    private val mTransitions = HashMap<Pair<Int, Int>, GBUIStateTransition<V>>()

    /**
     * Adds a transition, replacing the one between the same states if any.
     */
    fun add(transition: GBUIStateTransition<V>) {
        mTransitions[Pair(transition.getStartingStateId(), transition.getTargetStateId())] = transition
    }

    fun get(startingStateId: Int, targetStateId: Int): GBUIStateTransition<V>? =
        mTransitions[Pair(startingStateId, targetStateId)]
}
