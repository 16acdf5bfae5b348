/*
 * Returns true when every argument is null, and also when none are passed.
 */
package com.obvizo.gbuikit.utils

fun areAllNull(vararg elements: Any?): Boolean {
    return elements.all { it == null }
}
