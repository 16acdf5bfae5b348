package com.obvizo.gbuikit.states

/**
 * An animated passage of a stateful view [V] from one state to another.
 */
abstract class GBUIStateTransition<V>(val statefulView: V) {

    /**
     * Together with getTargetStateId, the key of this transition in GBUIStateTransitionMap.
     */
    abstract fun getStartingStateId(): Int

    abstract fun getTargetStateId(): Int

    abstract fun applyTransition()
}
