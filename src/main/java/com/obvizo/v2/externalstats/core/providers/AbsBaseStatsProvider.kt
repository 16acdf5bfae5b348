package com.obvizo.v2.externalstats.core.providers

import android.app.Activity

/**
 * A provider of external stats, given by a stats module's bridge: told of the pages the user sees.
 */
abstract class AbsBaseStatsProvider {

    /**
     * Defaults do nothing, so providers needing no activity hooks can leave these alone.
     */
    open fun startTracking(activity: Activity) {}

    open fun stopTracking(activity: Activity) {}

    abstract fun trackPageView(pageName: String, title: String?)
}
