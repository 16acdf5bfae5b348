package com.obvizo.v2.core.common.views.textfield

/**
 * No-op callback
 */
internal object GBTextFieldV2SetInputTypeClosure : () -> Unit {
    override fun invoke() {}
}
