package com.obvizo.v2.core.roots.views.little_swipe

import android.content.Context
import android.view.View

/**
 * Cell of an inset element of the little swipe menu: an empty view as high as the inset.
 */
class LittleSwipeMenuEInsetView(context: Context) : View(context)
