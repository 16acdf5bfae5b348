package com.obvizo.v2.core.common.music

/**
 * Events of the sound player, dispatched by [GBSoundPlayerManager.getSoundEventDispatcherLiveData].
 */
enum class SoundEventType {
    /** A sound played to its end */
    SOUND_FINISHED
}
