/*
 * Singleton that sends section names, formatted timestamps and arbitrary key and value pairs to a
 * single crash-log service. The service is created lazily as a GBDefaultCrashlog on the first
 * logging call and then reused.
 */
package com.obvizo.v2.crashlog.manager

import com.obvizo.v2.crashlog.GBDefaultCrashlog
import com.obvizo.v2.crashlog.interfaces.IGBCrashlogInterface
import java.text.SimpleDateFormat
import java.util.Date

object GBCrashlogManager {

    private val crashlogService: IGBCrashlogInterface by lazy {
        GBDefaultCrashlog()
    }

    fun logSectionName(sectionName: String) {
        crashlogService.setCrashLogInfo("Section name", sectionName)
    }

    fun logTimestamp(key: String) {
        val currentTimestamp = System.currentTimeMillis()
        // The value is the current time as text, formatted with the default locale and time zone.
        crashlogService.setCrashLogInfo(
            key,
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(currentTimestamp)).toString()
        )
    }

    fun logCustomKey(key: String, value: String) {
        crashlogService.setCrashLogInfo(key, value)
    }
}
