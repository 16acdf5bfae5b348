package com.obvizo.v2.ads.core

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The ads providers of the settings, in the order in which they are tried:
 * `"ads": {"strategy": [{"type": "admob", "nativeId": "..."}]}`
 */
class AdsStrategy private constructor() {

    /**
     * @return the providers of the strategy that the app knows, in order
     */
    fun getStrategyAdItems(): List<AdItem> {
        val strategy = Settings.getObject(Settings.getObject(Settings.getRootNode(), "ads"), "strategy") ?: return emptyList()
        return strategy.mapNotNull { node ->
            when (SettingsConstants.AdType.getType(Settings.getString(node, "type", ""))) {
                SettingsConstants.AdType.ADMOB -> AdmobAdItem(node)
                SettingsConstants.AdType.UNKNOWN -> null
            }
        }
    }

    /**
     * @return the provider of the strategy whose identifier is [identifier], null when there is none
     */
    fun getAditemByIdentifier(identifier: String): AdItem? =
        getStrategyAdItems().firstOrNull { it.identifier == identifier }

    companion object {
        private val sInstance by lazy { AdsStrategy() }

        @JvmStatic
        fun getInstance(): AdsStrategy = sInstance
    }
}
