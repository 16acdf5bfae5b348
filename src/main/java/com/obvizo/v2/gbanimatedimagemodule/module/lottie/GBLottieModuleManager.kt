/*
 * Identifies the Lottie module to AbsBaseModuleManager by giving its module name and the fully
 * qualified name of its bridge class.
 */
package com.obvizo.v2.gbanimatedimagemodule.module.lottie

import com.obvizo.v2.gbanimatedimagemodule.module.lottie.interfaces.ILottieInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object GBLottieModuleManager : AbsBaseModuleManager<ILottieInterface>() {

    override fun getModuleName() = "GBLottieModule"
    override fun getBridgeClassName() = "com.obvizo.v2.gblottiemodule.module.GBLottieModuleBridge"
}
