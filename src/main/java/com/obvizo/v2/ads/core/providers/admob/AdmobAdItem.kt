package com.obvizo.v2.ads.core.providers.admob

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.ads.core.AdItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The AdMob provider of the ads strategy, with its ad unit ids.
 */
class AdmobAdItem(jsonNode: JsonNode?) : AdItem(SettingsConstants.AdType.ADMOB) {
    val nativeId: String = Settings.getString(jsonNode, "nativeId", "")
    val bannerId: String = Settings.getString(jsonNode, "bannerId", "")
    val appOpenId: String = Settings.getString(jsonNode, "appOpenId", "")
}
