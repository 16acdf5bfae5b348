/*
 * Identifies the AppsFlyer stats module to AbsBaseModuleManager by giving its module name and the
 * fully qualified name of its bridge class.
 */
package com.obvizo.v2.externalstats.module.appsflyerstats

import com.obvizo.v2.externalstats.module.appsflyerstats.interfaces.IAppsFlyerStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object AppsFlyerStatsModuleManager : AbsBaseModuleManager<IAppsFlyerStatsModuleInterface>() {

    override fun getModuleName() = "GBAppsFlyerStatsModule"
    override fun getBridgeClassName() = "com.obvizo.v2.gbappsflyerstatsmodule.module.GBAppsFlyerStatsModuleBridge"
}
