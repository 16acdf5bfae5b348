/*
 * Checks that, once the Robolectric application has been created, the push token returned by
 * FirebaseMessaging is stored under "deviceToken" in the preferences named by
 * STAT_SHARED_PREFERENCES. The task's result is read without waiting, so the token must already be
 * available at that point.
 */
package com.obvizo.v2.core.data

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.obvizo.v2.CommonConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingManagerTest {

    @Test
    fun theAppRegistersThePushTokenOfFirebaseMessagingAtStart() {
        val preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences(CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        val token = FirebaseMessaging.getInstance().token.result

        assertTrue(token.isNotEmpty())
        assertEquals(token, preferences.getString("deviceToken", null))
    }
}
