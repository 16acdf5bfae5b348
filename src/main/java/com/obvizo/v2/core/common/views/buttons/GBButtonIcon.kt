package com.obvizo.v2.core.common.views.buttons

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.obvizo.v2.core.common.views.GBTextView

import kotlin.math.roundToInt

/**
 * A button made of an optional icon and a title. Its look is set by [GBButtonGlobalStyleHelper].
 */
open class GBButtonIcon @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The icon of the button, hidden while it has none.
     */
    val iconView: ImageView

    /**
     * The title of the button.
     */
    val textView: GBTextView

    /**
     * The title of the button.
     */
    var text: CharSequence?
        get() = textView.text
        /**
         * Without this name, the property setter would compile to setText(CharSequence?) and clash
         * with the setText method on the JVM.
         */
        @JvmName("assignText") set(value) = setText(value)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // A clickable view gets the pressed state, which the StateListDrawable background of the
        // style helper reacts to.
        isClickable = true
        isFocusable = true
        setPadding(dpToPx(HORIZONTAL_PADDING_DP), dpToPx(VERTICAL_PADDING_DP),
            dpToPx(HORIZONTAL_PADDING_DP), dpToPx(VERTICAL_PADDING_DP))

        iconView = ImageView(getContext()).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            // Hidden until setIcon gets a bitmap, so a button without an icon takes no space for
            // it.
            visibility = View.GONE
        }
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // A margin on the end side keeps the spacing between icon and title in both reading
            // directions.
            marginEnd = dpToPx(ICON_SPACING_DP)
        })

        textView = GBTextView(getContext()).apply {
            gravity = Gravity.CENTER
        }
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    /**
     * Shows [icon] before the title, in a square of [size] pixels (no icon: hidden).
     */
    fun setIcon(icon: Bitmap?, size: Int) {
        iconView.setImageBitmap(icon)
        // The cast holds because the icon was added with LinearLayout params in init.
        iconView.layoutParams = (iconView.layoutParams as LayoutParams).apply {
            width = size
            height = size
        }
        iconView.visibility = if (icon != null) View.VISIBLE else View.GONE
    }

    /**
     * Sets the margins around the icon, in pixels.
     */
    fun setIconMargins(left: Int, top: Int, right: Int, bottom: Int) {
        iconView.layoutParams = (iconView.layoutParams as LayoutParams).apply {
            setMargins(left, top, right, bottom)
            // Start and end margins take precedence over left and right once set, so in RTL left
            // lands on the right side: the margins follow the reading direction.
            marginStart = left
            marginEnd = right
        }
    }

    fun setIsRtl(isRtl: Boolean) {
        layoutDirection = if (isRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        textView.setIsRtl(isRtl)
    }

    /**
     * Same as setIsRtl.
     */
    fun setIsRTL(isRtl: Boolean) {
        setIsRtl(isRtl)
    }

    /**
     * Rounds to the nearest pixel: 16 dp at a density of 2.625 gives 42 px.
     */
    private fun dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).roundToInt()

    private companion object {
        const val HORIZONTAL_PADDING_DP = 16f
        const val VERTICAL_PADDING_DP = 10f
        const val ICON_SPACING_DP = 8f
    }
}
