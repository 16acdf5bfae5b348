package com.obvizo.gbuikit.styles

import com.obvizo.gbuikit.states.GBUIStateTransitionMap

/**
 * Base of the styles applied to a UI kit view [V].
 */
abstract class GBUIBaseStyle<V>(protected val view: V) {

    /**
     * Applies the style to the view: first [initStyle], then [initLayout].
     */
    fun init() {
        // Order counts for subclasses: initLayout runs only after initStyle has set the style
        // attributes.
        initStyle()
        initLayout()
    }

    /**
     * Applies the style attributes.
     */
    open fun initStyle() {}

    /**
     * Applies the layout attributes.
     */
    open fun initLayout() {}

    /**
     * The animated transitions between the view states that this style defines.
     */
    open fun getTransitions(): GBUIStateTransitionMap<V> = GBUIStateTransitionMap()
}
