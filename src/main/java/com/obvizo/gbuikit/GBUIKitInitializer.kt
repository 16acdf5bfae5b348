/*
 * Hands the startup context to GBUIKit.appContext and returns that object, with no other
 * initializer required to run first.
 */
package com.obvizo.gbuikit

import android.content.Context

import androidx.startup.Initializer

class GBUIKitInitializer : Initializer<GBUIKit> {

    override fun create(context: Context): GBUIKit {
        GBUIKit.appContext = context
        return GBUIKit
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }

}
