/*
 * A shared function object for callers that need a () -> Unit that does nothing.
 */
package com.obvizo.v2.core.common.views.textfield

/**
 * No-op callback
 */
internal object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
