package com.obvizo.v2.core.common.music

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Runs while [GBSoundPlayerManager] holds a sound; the sound is stopped when the user removes the app's task.
 */
class MusicService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * The system does not recreate the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    /**
     * Removing the app's task stops the held sound, then ends this service, so neither outlives
     * the app.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        GBSoundPlayerManager.stop()
        stopSelf()
    }
}
