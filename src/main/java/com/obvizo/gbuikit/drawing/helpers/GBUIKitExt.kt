/*
 * Exposes the kit's application context here, visible only inside the module.
 */
package com.obvizo.gbuikit.drawing.helpers

import android.content.Context

import com.obvizo.gbuikit.GBUIKit

internal fun GBUIKit.getAppContext(): Context = appContext
