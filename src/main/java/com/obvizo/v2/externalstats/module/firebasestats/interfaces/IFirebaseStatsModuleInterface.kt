/*
 * Bridge contract for the Firebase stats module: nullable stats and commerce providers, provider
 * initialisation and tracking-consent updates.
 */
package com.obvizo.v2.externalstats.module.firebasestats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

interface IFirebaseStatsModuleInterface {
    val firebaseStatsManager: AbsBaseStatsProvider?
    val firebaseCommerceStatsManager: ICommerceStatsInterface?

    fun initFirebaseProvider()
    fun updateTrackingConsent(consent: Boolean)
}
