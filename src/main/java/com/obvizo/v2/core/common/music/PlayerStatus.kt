package com.obvizo.v2.core.common.music

/**
 * Status of the sound player.
 */
enum class PlayerStatus {
    /** The sound is being prepared (downloaded) before it plays */
    LOADING,
    /**
     * A sound is held and plays.
     */
    PLAYING,
    /**
     * A sound is still held but does not play.
     */
    PAUSED,
    /** No sound plays: none was started, or the last one finished or failed */
    STOPPED
}
