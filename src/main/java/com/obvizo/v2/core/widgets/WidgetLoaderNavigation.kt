package com.obvizo.v2.core.widgets

import android.content.Context

/**
 * Loader of a widget of navigation: its items are the navigation elements of its settings.
 */
abstract class WidgetLoaderNavigation(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) :
    WidgetLoader(context, widgetId, listener)
