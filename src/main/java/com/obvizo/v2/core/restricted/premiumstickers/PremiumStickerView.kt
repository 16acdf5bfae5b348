/*
 * Builds a sticker holding one bold white label with the premium lock icon at its start. The label
 * is made once in init and centered in the frame. Later, setAlignment moves it by replacing its
 * layout params. The text, icon and spacing come from app resources, so only the label's place
 * changes after construction.
 */
package com.obvizo.v2.core.restricted.premiumstickers

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.obvizo.v2.R

/**
 * Sticker marking an item reserved to the subscribers: a "Premium" label with a lock.
 */
class PremiumStickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mLabelView = TextView(context)

    init {
        mLabelView.setText(R.string.premium_sticker_label)
        mLabelView.setTextColor(Color.WHITE)
        mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        mLabelView.typeface = Typeface.DEFAULT_BOLD
        mLabelView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_item_title_premium_lock, 0, 0, 0)
        // The gap between lock and text is half the common gutter, and integer division rounds
        // down, e.g. a 15 px gutter gives 7 px.
        mLabelView.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.common_gutter) / 2
        mLabelView.gravity = Gravity.CENTER_VERTICAL
        addView(mLabelView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Places the label in the sticker: "left", "center" or "right" (the start by default).
     */
    fun setAlignment(alignment: String?) {
        // The match ignores case, so "Right" or "CENTER" work too. Null or any other text falls to
        // the start. "right" maps to END, which lies on the left in a right-to-left layout.
        val gravity = when (alignment?.lowercase()) {
            "center" -> Gravity.CENTER
            "right" -> Gravity.END or Gravity.CENTER_VERTICAL
            else -> Gravity.START or Gravity.CENTER_VERTICAL
        }
        // New params replace the ones set in init, so the label keeps its wrap-content size and
        // only its gravity in the frame changes.
        mLabelView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity)
    }
}
