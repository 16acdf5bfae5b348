package com.obvizo.v2.core.common.utils.activityresult

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Registers every created activity in [ActivityResultManager], and unregisters it when it is destroyed, so that
 * the requests of [ActivityResultManager] are launched from the current activity.
 */
class ActivityResultLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Each activity is registered as soon as it is created, before it is started.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityResultManager.registerForActivityResult(activity)
    }

    /**
     * Unregistering on destroy keeps a destroyed activity from staying registered.
     */
    override fun onActivityDestroyed(activity: Activity) {
        ActivityResultManager.unRegisterActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
