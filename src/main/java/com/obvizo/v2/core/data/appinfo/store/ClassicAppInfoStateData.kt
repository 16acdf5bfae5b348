package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.v2.core.data.appinfo.models.ClassicAppInfo

/**
 * The state of the app information store: the last app information received.
 */
data class ClassicAppInfoStateData(
    val appInfo: ClassicAppInfo? = null
)
