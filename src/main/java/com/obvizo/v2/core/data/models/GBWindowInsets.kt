/*
 * Pairs an inset set with a keyboard-visibility flag and copies its four edges into read-only
 * fields; equality and hashing use both the insets and the flag.
 */
package com.obvizo.v2.core.data.models

class GBWindowInsets(private val insets: GBInsets, val isKeyboardVisible: Boolean) {
    val bottom = insets.bottom
    val top = insets.top
    val left = insets.left
    val right = insets.right

    override fun equals(other: Any?): Boolean {
        // Same-instance shortcut, since Any.equals compares identity.
        if (super.equals(other)) return true
        if (other !is GBWindowInsets) return false

        return this.insets == other.insets && this.isKeyboardVisible == other.isKeyboardVisible
    }

    override fun hashCode(): Int {
        var result = insets.hashCode()
        result = 31 * result + isKeyboardVisible.hashCode()
        return result
    }

    override fun toString(): String {
        return "GBWindowInsets(insets=$insets, isKeyboardVisible=$isKeyboardVisible)"
    }
}
