package com.obvizo.v2.modules.ads

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Where native ads are shown: the ads of a context are loaded for it and dropped when the context changes.
 */
sealed class NativeAdsDisplayContext(val identifier: String) {

    /** The activity showing the ads, null when there is none */
    abstract val activity: Activity?

    /**
     * The home of widgets of the section [sectionId], in [activity]
     */
    class HomeDisplayContext(activity: Activity, val sectionId: String) : NativeAdsDisplayContext("home_$sectionId") {
        // Held weakly so a context kept by the ads manager does not keep a finished activity
        // alive; activity then reads null.
        private val mActivityRef = WeakReference(activity)

        override val activity: Activity?
            get() = mActivityRef.get()
    }

    /**
     * No place shows ads
     */
    object Unknown : NativeAdsDisplayContext("unknown") {
        override val activity: Activity?
            get() = null
    }
}
