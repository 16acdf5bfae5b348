package com.obvizo.v2.core.common.utils

/**
 * Short name of the class of [any], used as tag of its logs (see [TAG])
 */
fun getTAG(any: Any): String = any.TAG
