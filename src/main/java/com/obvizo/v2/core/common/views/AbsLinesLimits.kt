package com.obvizo.v2.core.common.views

/**
 * Designates a view which limits lines
 */
abstract class AbsLinesLimits<T: AbsLinesLimits.LimitMode> {
    // region Utils classes

    open class LimitMode(private val value: Int)
    // endregion

    // region Public methods
    /**
     *  The current limit mode
     */
    lateinit var mCurrentMode: T
        /**
         * Only subclasses can assign the mode. Reading it before the first assignment throws
         * UninitializedPropertyAccessException.
         */
        protected set
    // endregion
}
