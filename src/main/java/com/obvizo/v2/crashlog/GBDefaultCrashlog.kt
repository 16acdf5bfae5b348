package com.obvizo.v2.crashlog

import com.obvizo.v2.crashlog.interfaces.IGBCrashlogInterface

/**
 * The crash log of the app when no crash reporting service is part of it: keeps the last value of each key,
 * to be read when a crash is reported.
 */
class GBDefaultCrashlog : IGBCrashlogInterface {

    private val mInfo = LinkedHashMap<String, String>()

    override fun setCrashLogInfo(key: String, value: String) {
        synchronized(mInfo) {
            mInfo[key] = value
        }
    }

    fun getCrashLogInfo(): Map<String, String> = synchronized(mInfo) { LinkedHashMap(mInfo) }
}
