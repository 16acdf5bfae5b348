package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.data.models.content.GBSound

/**
 * Turns the sounds of the content into the sounds of the player.
 */
object GBSoundDataParser {

    /**
     * The length from the content is only a first value: the player replaces it with the real
     * duration once the sound is loaded.
     */
    @JvmStatic
    fun parseGBSoundToGBPlayerSound(sound: GBSound): PlayerSound =
        PlayerSound(sound.id, sound.soundUrl, sound.lengthMillis)

    /**
     * @return the playlist of [sounds] in full version, in their order: the player never plays a locked one
     */
    @JvmStatic
    fun parseListGBSoundToPlaylist(sounds: List<GBSound>): List<PlayerSound> =
        sounds.filter { it.isFullVersion }.map { parseGBSoundToGBPlayerSound(it) }
}
