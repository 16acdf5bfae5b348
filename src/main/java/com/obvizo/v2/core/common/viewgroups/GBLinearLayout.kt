package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The linear layout used in the application.
 * It inherit on the linear layout and follows the reading direction of the settings.
 */
open class GBLinearLayout(context: Context, attrs: AttributeSet?, defStyle: Int) :
    LinearLayout(context, attrs, defStyle) {

    // region Attributes
    /**
     * True when the children are laid out from right to left.
     */
    var isRtl: Boolean = false
        set(value) {
            // An explicit direction on this layout overrides the one it would inherit. Children
            // resolve start and end from it.
            field = value
            layoutDirection = if (value) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        }
    // endregion

    // region Constructors
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Used from code. Inflation passes through the two-argument constructor, with defStyle 0.
     */
    constructor(context: Context) : this(context, null)
    // endregion

    // region Public Methods
    fun setIsRtl(isRtl: Boolean) {
        // The setter of isRtl is named setRtl on the JVM, so this gives callers the setIsRtl name.
        this.isRtl = isRtl
    }
    // endregion
}
