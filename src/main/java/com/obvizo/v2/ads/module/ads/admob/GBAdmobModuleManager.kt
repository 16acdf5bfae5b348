package com.obvizo.v2.ads.module.ads.admob

import com.obvizo.v2.ads.module.ads.admob.interfaces.IAdmobModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

class GBAdmobModuleManager private constructor() : AbsBaseModuleManager<IAdmobModuleInterface>() {

    override fun getModuleName(): String = "GBAdmobModule"

    override fun getBridgeClassName(): String = "com.obvizo.v2.gbadmobmodule.module.GBAdmobModuleBridge"

    companion object {
        private val instance = GBAdmobModuleManager()

        @JvmStatic
        fun getInstance(): GBAdmobModuleManager = instance
    }
}
