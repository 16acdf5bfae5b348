package com.obvizo.v2.core.common.utils

/**
 * Short name of the class of the object, used as tag of its logs (see [TAG])
 */
fun Any.getTAG(): String = TAG
