package com.obvizo.v2.ads.core

import com.obvizo.v2.data.SettingsConstants

/**
 * An ads provider of the ads strategy of the settings, with its ad unit ids.
 */
abstract class AdItem(val type: SettingsConstants.AdType) {

    /** Names the item in the strategy: the name of its type */
    val identifier: String
        get() = type.toString()
}
