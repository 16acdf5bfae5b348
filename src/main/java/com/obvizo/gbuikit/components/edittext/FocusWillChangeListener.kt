package com.obvizo.gbuikit.components.edittext

/**
 * Told when a view is about to gain or lose the focus.
 */
interface FocusWillChangeListener {
    /**
     * Called before the view handles the change; focused is the new state.
     */
    fun onFocusWillChange(focused: Boolean)
}
