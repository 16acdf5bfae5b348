/*
 * Contract for recording one key and value pair of crash-log context.
 */
package com.obvizo.v2.crashlog.interfaces

interface IGBCrashlogInterface {
    fun setCrashLogInfo(key: String, value: String)
}
