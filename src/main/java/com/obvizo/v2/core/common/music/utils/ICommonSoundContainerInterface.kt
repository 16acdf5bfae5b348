/*
 * Lets a container expose its playlist ID, which may be null.
 */
package com.obvizo.v2.core.common.music.utils

interface ICommonSoundContainerInterface {
    fun getPlaylistID(): String?
}
