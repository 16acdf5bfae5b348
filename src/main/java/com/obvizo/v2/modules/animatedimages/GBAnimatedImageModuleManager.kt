/*
 * Names the animated image module and its bridge class; the base class loads that bridge once by
 * reflection and returns null if the class is absent.
 */
package com.obvizo.v2.modules.animatedimages

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface

object GBAnimatedImageModuleManager : AbsBaseModuleManager<IAnimatedImageModuleInterface>() {

    override fun getModuleName() = "GBAnimatedImageModule"
    override fun getBridgeClassName() = "com.obvizo.v2.gbanimatedimagemodule.module.GBAnimatedImageModuleBridge"
}
