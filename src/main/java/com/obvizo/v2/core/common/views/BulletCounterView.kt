package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View

/**
 * A round bullet showing a count (e.g. the number of items of the bag) over a browsing element.
 */
class BulletCounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GBTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        maxLines = 1
        includeFontPadding = false
        setTypeface(typeface, Typeface.BOLD)
        // Hidden until show is called.
        visibility = View.GONE
    }

    /**
     * @param textSize the size of the count, in pixels
     * @param color the colour of the count
     * @param backgroundColor the colour of the bullet
     */
    fun initUI(textSize: Int, color: Int, backgroundColor: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        setTextColor(color)
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(backgroundColor)
        }
        // The bullet is at least a circle around one digit
        val padding = textSize / 4
        setPadding(padding, 0, padding, 0)
        minWidth = textSize + padding * 2
        minHeight = textSize + padding * 2
    }

    fun show(count: Int) {
        // The count is shown as it is, 0 included, with no upper cap.
        text = count.toString()
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
