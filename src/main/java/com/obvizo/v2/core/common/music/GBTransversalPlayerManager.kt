package com.obvizo.v2.core.common.music

import com.obvizo.v2.data.Settings

/**
 * Appearance of the transversal player (the player bar shown over the screens while a sound is held), read from
 * the "transversalPlayer" node of the settings.
 */
object GBTransversalPlayerManager {

    /**
     * @return the background colour of the transversal player (the app's background colour by default)
     */
    @JvmStatic
    fun getPlayerBackgroundColor(): Int =
        Settings.getColor(Settings.getObject(Settings.getRootNode(), "transversalPlayer"), "backgroundColor",
            Settings.getGbsettingsBackgroundcolor())
}
