package com.obvizo.v2.core.roots.views.swipe

import android.content.Context
import android.view.View

/**
 * Cell of an inset element of the swipe menu: an empty view as high as the inset.
 */
class SwipeMenuEInsetView(context: Context) : View(context)
