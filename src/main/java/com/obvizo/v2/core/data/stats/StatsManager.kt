package com.obvizo.v2.core.data.stats

import android.app.Activity
import android.content.Context
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.models.content.GBItem
import java.util.UUID

/**
 * Statistics of the app. No stats module is part of this app, so the events it is told (page views, items
 * seen or bookmarked) are not sent anywhere; it keeps what the rest of the app reads: whether a session is
 * being tracked, the kind of launch ([pingType]), the device token and one id per section or widget.
 */
class StatsManager private constructor() {

    private var mIsTracking = false
    /**
     * Kept in memory only, so each run of the app gives new ids.
     */
    private val mContextUUIDs = HashMap<String, String>()

    private val mPreferences
        get() = GBApplication.getAppContext().getSharedPreferences(
            GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE
        )

    /**
     * The kind of this launch of the app: [PING_TYPE_INSTALL] the first time the app runs, then [PING_TYPE_LAUNCH].
     */
    val pingType: Int by lazy {
        // The flag is written on the first read, so only the first run of the app sees INSTALL.
        // Lazy keeps the value, so every later read in that run sees INSTALL too.
        if (mPreferences.getBoolean(LAUNCHED_KEY, false)) {
            PING_TYPE_LAUNCH
        } else {
            mPreferences.edit().putBoolean(LAUNCHED_KEY, true).apply()
            PING_TYPE_INSTALL
        }
    }

    fun getIfStatManagerIsTracking(): Boolean = mIsTracking

    /** Starts a session (the app came to foreground). */
    fun startTracking() {
        // Read only to fix the launch kind, and save the first-run flag, when the first session
        // starts.
        pingType
        mIsTracking = true
    }

    /** Ends the session (the app went to background). */
    fun stopTracking() {
        mIsTracking = false
    }

    /** External stats modules are not part of this app: nothing to start. */
    fun startTrackingExternStats(activity: Activity) {}

    /** External stats modules are not part of this app: nothing to stop. */
    fun stopTrackingExternStats(activity: Activity) {}

    fun trackPageView(pageName: String, title: String? = null) {}

    fun trackItemFavorite(item: GBItem, sectionId: String?, thumbnail: String?) {}

    fun checkListAndAddItemForStats(item: GBItem, thumbnail: String?, sectionId: String?) {}

    /** Whether push messaging is part of this build. */
    fun isFirebaseMessagingConfigured(): Boolean =
        runCatching { Class.forName("com.google.firebase.messaging.FirebaseMessaging") }.isSuccess

    /** Keeps the push token of the device. */
    fun setDeviceToken(token: String?) {
        // A null token is saved as an empty string.
        mPreferences.edit().putString(DEVICE_TOKEN_KEY, token.orEmpty()).apply()
    }

    /** The id of a context (a section or a widget) for this run of the app, the same at each call. */
    fun getContextUUID(contextId: String?): String? =
        contextId?.let { mContextUUIDs.getOrPut(it) { UUID.randomUUID().toString() } }

    companion object {

        const val PING_TYPE_INSTALL = 1
        const val PING_TYPE_LAUNCH = 2

        private const val LAUNCHED_KEY = "launched"
        private const val DEVICE_TOKEN_KEY = "deviceToken"

        /**
         * Created on first use; the default lazy mode creates it once across threads.
         */
        private val sInstance by lazy { StatsManager() }

        @JvmStatic
        fun getInstance(): StatsManager = sInstance
    }
}
