package com.obvizo.v2.core.common.utils.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a function to a lifecycle [Observer], comparing equal to any adapter wrapping the same function.
 */
internal class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>,
    FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> =
        function

    /**
     * Equal by wrapped function, so an observer removed through a new adapter around the same
     * function matches the registered one.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    /**
     * Hashes the same function as equals compares, keeping equal adapters in the same bucket.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
