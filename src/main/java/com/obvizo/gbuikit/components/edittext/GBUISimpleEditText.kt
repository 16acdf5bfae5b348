package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.applyGBUIFont

/**
 * Edit text of the UI kit, styled by a [GBUIFont], that tells its [onFocusWillChangeListener] of a
 * focus change before handling it.
 */
open class GBUISimpleEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var onFocusWillChangeListener: FocusWillChangeListener? = null

    /**
     * The font of the text; until one is set, the font the view was created with.
     */
    var font: GBUIFont = GBUiUtils.getAppliedFont(this)
        /**
         * Renamed for Java so this setter does not clash with setFont below.
         */
        @JvmName("assignFont")
        set(value) {
            field = value
            applyGBUIFont(value)
        }

    fun setFont(font: GBUIFont) {
        this.font = font
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // Called before super, so the listener runs ahead of the view's own focus handling,
        // including its OnFocusChangeListener.
        onFocusWillChangeListener?.onFocusWillChange(focused)
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }
}
