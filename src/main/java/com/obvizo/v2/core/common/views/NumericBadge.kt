package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View

/**
 * A small number shown over a toolbar button (e.g. the number of comments); hidden while the number is 0.
 */
class NumericBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GBTextView(context, attrs, defStyleAttr) {

    /**
     * The look of the badge: SIMPLE shows the number alone, in the colour of the button.
     */
    enum class NumToolbarType {
        SIMPLE
    }

    init {
        gravity = Gravity.CENTER
        maxLines = 1
        // Keeps the current typeface family and makes it bold.
        setTypeface(typeface, Typeface.BOLD)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP)
        // Stays hidden until setNumber receives a number above 0.
        visibility = View.GONE
    }

    fun initButtonUI(type: NumToolbarType, color: Int) {
        when (type) {
            NumToolbarType.SIMPLE -> {
                background = null
                setTextColor(color)
            }
        }
    }

    /**
     * Shows the number, or hides the badge when it is 0 or less.
     */
    fun setNumber(number: Int) {
        // Example: 150 shows "99+". Text is still set for 0 or negative numbers, but the badge is
        // hidden.
        text = if (number > MAX_NUMBER) "$MAX_NUMBER+" else number.toString()
        visibility = if (number > 0) View.VISIBLE else View.GONE
    }

    private companion object {
        const val TEXT_SIZE_SP = 10f
        const val MAX_NUMBER = 99
    }
}
