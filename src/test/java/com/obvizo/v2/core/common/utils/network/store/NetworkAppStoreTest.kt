/*
 * Checks that requests made through GBNetworkManager against the test content server from
 * ContentServerRule are mirrored in NetworkAppStore. After each call the test reads the first
 * value of the store's request or response flow, then the current state value, so each assertion
 * sees the outcome of the call just made. The server is stopped only at the end, because the last
 * request relies on it being unreachable.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestState
import com.obvizo.v2.core.common.utils.network.store.data.models.ResponseState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkAppStoreTest {

    @get:Rule
    val contentServer = ContentServerRule()

    @Test
    fun theRequestsOfTheNetworkCodeAndTheirAnswersAreInTheStore() = runBlocking {
        val appInfo = GBNetworkManager.resolveUrl("/apiv3/appInfo")
        GBNetworkManager.instance().get("/apiv3/appInfo")
        // The resolved URL is compared, not the path, so the store is expected to record the full
        // URL.
        assertEquals(RequestState(appInfo, false), NetworkAppStore.requestState.first())
        assertEquals(ResponseState(appInfo, 200), NetworkAppStore.responseState.first())
        assertTrue(NetworkAppStore.state.value.response.isSuccess)

        val missing = GBNetworkManager.resolveUrl("/apiv3/missing")
        GBNetworkManager.instance().get("/apiv3/missing")
        assertEquals(ResponseState(missing, 404), NetworkAppStore.responseState.first())
        assertFalse(NetworkAppStore.state.value.response.isSuccess)

        // With the server down there is no HTTP status, and for the same URL the store is expected
        // to report -1 instead.
        contentServer.server.stop()
        GBNetworkManager.instance().get("/apiv3/appInfo")
        assertEquals(ResponseState(appInfo, -1), NetworkAppStore.responseState.first())
    }
}
