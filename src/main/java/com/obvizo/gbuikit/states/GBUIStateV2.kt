package com.obvizo.gbuikit.states

/**
 * A state of a stateful view [V], identified by [id].
 */
abstract class GBUIStateV2<V>(val statefulView: V) {

    /**
     * When two states share an id, the controller uses the first one in the list.
     */
    abstract val id: Int

    /**
     * Applies the look of this state to the view.
     */
    abstract fun applyState()
}
