package com.obvizo.gbuikit.components.counterview

import android.content.Context
import android.util.AttributeSet

import com.obvizo.gbuikit.components.textview.GBUITextView

/**
 * Shows the number of characters typed in a field, out of [maxCharCount] when there is a maximum.
 */
class GBUICharacterCounterView : GBUITextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The maximum number of characters, 0 for none.
     */
    var maxCharCount: Int = 0

    fun setCharCount(count: Int) {
        // With a maximum of 100, a count of 12 shows "12/100"; with 0 or a negative maximum it
        // shows "12". A new maxCharCount shows only at the next call.
        text = if (maxCharCount > 0) "$count/$maxCharCount" else count.toString()
    }
}
