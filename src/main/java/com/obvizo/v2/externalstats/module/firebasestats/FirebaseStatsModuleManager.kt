/*
 * Identifies the Firebase stats module to AbsBaseModuleManager by giving its module name and the
 * fully qualified name of its bridge class.
 */
package com.obvizo.v2.externalstats.module.firebasestats

import com.obvizo.v2.externalstats.module.firebasestats.interfaces.IFirebaseStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object FirebaseStatsModuleManager : AbsBaseModuleManager<IFirebaseStatsModuleInterface>() {

    override fun getModuleName() = "GBFirebaseStatsModule"
    override fun getBridgeClassName() = "com.obvizo.v2.gbfirebasestatsmodule.module.GBFirebaseStatsModuleBridge"
}
