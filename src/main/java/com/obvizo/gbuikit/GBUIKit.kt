package com.obvizo.gbuikit

import android.content.Context

/**
 * Holds the context set at startup by GBUIKitInitializer.
 */

object GBUIKit {
    /**
     * Reading this before GBUIKitInitializer.create has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appContext : Context
}
