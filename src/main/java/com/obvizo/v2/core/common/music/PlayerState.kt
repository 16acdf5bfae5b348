package com.obvizo.v2.core.common.music

/**
 * State of the sound player: its [status] and the id of the sound it holds ([playingSoundId], null when none).
 */
data class PlayerState(val status: PlayerStatus, val playingSoundId: String?)
