/*
 * Lets module code in this package read the kit's application context.
 */
package com.obvizo.gbuikit.components.textfield.transitions

import android.content.Context

import com.obvizo.gbuikit.GBUIKit

internal fun GBUIKit.getAppContext(): Context = appContext
