package com.obvizo.v2.crashlog

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.crashlog.interfaces.IGBCrashlogInterface

/**
 * The crash log of the app when no crash reporting service is part of it: writes each key and its value to the
 * app's log.
 */
class GBDefaultCrashlog : IGBCrashlogInterface {

    override fun setCrashLogInfo(key: String, value: String) {
        // Each call writes a single info line, "key: value". Nothing is kept between calls.
        GBLog.i(TAG, "$key: $value")
    }
}
