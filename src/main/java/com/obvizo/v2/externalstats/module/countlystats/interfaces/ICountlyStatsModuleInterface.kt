/*
 * Bridge contract for the Countly stats module, exposing a nullable stats provider.
 */
package com.obvizo.v2.externalstats.module.countlystats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider

interface ICountlyStatsModuleInterface {
    val countlyStatsManager: AbsBaseStatsProvider?
}
