package com.obvizo.v2.core.roots.views.oldgrid

import android.content.Context
import android.util.AttributeSet
import com.obvizo.v2.core.roots.views.AbsRootMenuView

/**
 * Root menu of the old grid browsing mode: a grid that slides over the content.
 */
abstract class OldGridRootMenuView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AbsRootMenuView(context, attrs, defStyleAttr) {

    /**
     * const makes it a compile-time constant, which Java code reads as
     * OldGridRootMenuView.SLIDING_ANIMATION_DURATION.
     */
    companion object {
        /** Duration of the menu's slide, in milliseconds */
        const val SLIDING_ANIMATION_DURATION = 300L
    }
}
