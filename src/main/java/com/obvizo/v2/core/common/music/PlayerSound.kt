package com.obvizo.v2.core.common.music

/**
 * A sound of a playlist of the player.
 *
 * @param id the id of the item of the sound
 * @param url the url of the audio file
 * @param duration the length of the sound, in milliseconds (0 when unknown)
 */
data class PlayerSound(val id: String, val url: String, val duration: Long)
