package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.data.models.content.GBSound

/**
 * Turns the sounds of the content into the sounds of the player.
 */
object GBSoundDataParser {

    @JvmStatic
    fun parseGBSoundToGBPlayerSound(sound: GBSound): PlayerSound =
        PlayerSound(sound.id, sound.soundUrl, sound.lengthMillis)

    /**
     * @return the playlist of [sounds], in their order
     */
    @JvmStatic
    fun parseListGBSoundToPlaylist(sounds: List<GBSound>): List<PlayerSound> =
        sounds.map { parseGBSoundToGBPlayerSound(it) }
}
