/*
 * Names the classic V3 module and its bridge class; the base class builds the bridge once by
 * reflection, or returns null when absent.
 */
package com.obvizo.v2.modules.classicV3

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

object GBClassicV3ModuleManager : AbsBaseModuleManager<IClassicV3ModuleInterface>() {

    override fun getModuleName() = "GBClassicV3Module"
    override fun getBridgeClassName() = "com.obvizo.v2.gbclassicv3module.module.GBClassicV3ModuleBridge"
}
