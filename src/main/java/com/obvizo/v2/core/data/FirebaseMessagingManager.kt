/*
 * Fetches the Firebase Cloud Messaging registration token asynchronously and stores it in the
 * stats shared preferences under "deviceToken". It publishes the token on a LiveData and, on
 * request, passes it to StatsManager. registerDeviceToken does this work in a completion listener,
 * while updateDeviceToken stores and publishes a token supplied by the caller.
 */
package com.obvizo.v2.core.data

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.stats.StatsManager
import com.google.firebase.messaging.FirebaseMessaging

object FirebaseMessagingManager {

    private val TAG = FirebaseMessagingManager::class.java.simpleName

    /**
     * Private, and no member here exposes it. postValue allows it to be set from the listener's
     * thread.
     */
    private val tokenLiveData = MutableLiveData<String>()

    fun registerDeviceToken(pingServer: Boolean) {
        // Stays empty if messaging is not configured or the fetch fails, and that empty value is
        // what gets saved and sent.
        var token = ""
        if (StatsManager.getInstance().isFirebaseMessagingConfigured()) {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        GBLog.e(TAG, "Fetching FCM registration token failed", task.exception)
                    } else {
                        // Get new FCM registration token
                        token = task.result
                        GBLog.d(TAG, "GCM Registration Token request: $token")
                        tokenLiveData.postValue(token)
                    }
                    // Runs on failure too, so a failed fetch replaces any stored token with the
                    // empty value.
                    val sharedPref = GBApplication.getAppContext().getSharedPreferences(
                        GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                        Context.MODE_PRIVATE
                    )
                    sharedPref.edit().putString("deviceToken", token).apply()
                    // The preference write happens in every case, but the token goes to
                    // StatsManager only when pingServer is true.
                    if (pingServer) StatsManager.getInstance().setDeviceToken(token)
                }
        } else {
            GBLog.e(
                TAG,
                "Can not proceed to FCM registration as Firebase Messaging is not configured."
            )
            // The empty token is still sent when pingServer is true, but nothing is written to
            // preferences on this path.
            if (pingServer) StatsManager.getInstance().setDeviceToken(token)
        }
    }

    /**
     * Stores the given device token and publishes it to observers
     */
    fun updateDeviceToken(token: String?) {
        val sharedPref = GBApplication.getAppContext().getSharedPreferences(
            GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
            Context.MODE_PRIVATE
        )
        // Under SharedPreferences rules, a null token removes the key instead of storing a value.
        sharedPref.edit().putString("deviceToken", token).apply()
        tokenLiveData.postValue(token)
    }
}
