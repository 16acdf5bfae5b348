/*
 * Bridge contract for the AppsFlyer stats module: nullable stats and commerce-stats providers,
 * plus updates to tracking consent.
 */
package com.obvizo.v2.externalstats.module.appsflyerstats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

interface IAppsFlyerStatsModuleInterface {
    val appsFlyerStatsManager: AbsBaseStatsProvider?
    val appsFlyerCommerceStatsManager: ICommerceStatsInterface?
    fun updateTrackingConsent(consent: Boolean)
}
