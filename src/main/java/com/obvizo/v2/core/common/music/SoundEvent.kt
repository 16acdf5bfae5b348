package com.obvizo.v2.core.common.music

/**
 * An event of the sound player about the sound [soundId].
 */
data class SoundEvent(val eventType: SoundEventType, val soundId: String)
