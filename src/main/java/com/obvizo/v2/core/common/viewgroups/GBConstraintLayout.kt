package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The constraint layout used in the application.
 * It inherit on the constraint layout.
 */
open class GBConstraintLayout(context: Context, attrs: AttributeSet?, defStyle: Int) :
    ConstraintLayout(context, attrs, defStyle) {

    // region Attributes
    private var isRtlInitialize = false
    // endregion

    // region Constructors
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    /**
     * Passes null attributes, and the two-argument constructor then uses default style 0, so
     * code-built instances get no XML styling.
     */
    constructor(context: Context) : this(context, null) {}
    // endregion

    // region Public Methods
    /**
     * Sets the rtl initialize.
     *
     * @param isRtlInitialize the new rtl initialize
     */
    fun setRtlInitialize(isRtlInitialize: Boolean) {
        this.isRtlInitialize = isRtlInitialize
    }
    // endregion

    // region Overrides
    /**
     * @see android.view.View.onAttachedToWindow
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Sets the direction directly on this view, so it no longer follows the parent or locale, and
     * records that the direction has been set.
     */
    fun setIsRtl(isRtl: Boolean) {
        this.isRtlInitialize = true
        layoutDirection = if (isRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
    }
    // endregion
}
