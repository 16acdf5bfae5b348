package com.obvizo.v2.core.data.appinfo.store

import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.appinfo.models.ClassicAppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * The store of the app information of the content server (its subscription products).
 */
object ClassicAppInfoStoreManagement {

    private const val APP_INFO_URL = "/apiv3/appInfo"

    /**
     * Null until the first successful load.
     */
    private val mState = MutableStateFlow<ClassicAppInfoStateData?>(null)

    /**
     * The state, null until the app information is loaded
     */
    val state: StateFlow<ClassicAppInfoStateData?> = mState

    @JvmStatic
    fun getStateData(): ClassicAppInfoStateData? = mState.value

    /**
     * GETs the app information from the content server and keeps it
     * @return the app information, null when it could not be had
     */
    suspend fun loadAppInfo(): ClassicAppInfo? = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher, so it may be called from the main thread.
        val result = GBNetworkManager.instance().get(APP_INFO_URL)
        val appInfo = try {
            // A non-2xx answer and an unreadable body both give null.
            if (result.is2XX) ClassicAppInfo.fromJson(ObjectMapper().readTree(result.body)) else null
        } catch (e: Exception) {
            null
        }
        // A failed load keeps any app information received before.
        if (appInfo != null) {
            mState.value = ClassicAppInfoStateData(appInfo)
        }
        appInfo
    }
}
