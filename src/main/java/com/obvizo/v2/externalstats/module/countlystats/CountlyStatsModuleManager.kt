/*
 * Identifies the Countly stats module to AbsBaseModuleManager by giving its module name and the
 * fully qualified name of its bridge class.
 */
package com.obvizo.v2.externalstats.module.countlystats

import com.obvizo.v2.externalstats.module.countlystats.interfaces.ICountlyStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object CountlyStatsModuleManager : AbsBaseModuleManager<ICountlyStatsModuleInterface>() {

    override fun getModuleName() = "GBCountlyStatsModule"
    override fun getBridgeClassName() = "com.obvizo.v2.gbcountlystatsmodule.module.GBCountlyStatsModuleBridge"
}
