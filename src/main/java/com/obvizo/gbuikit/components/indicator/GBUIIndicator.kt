package com.obvizo.gbuikit.components.indicator

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.utils.dpToPx

/**
 * Shows a [GBUIIcon] beside a field.
 */
class GBUIIndicator : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Shows the image of [icon], tinted with its color if any, at its size.
     */
    fun setIcon(icon: GBUIIcon) {
        setImageDrawable(icon.drawable)
        // A null color clears any earlier tint.
        imageTintList = icon.color?.let { ColorStateList.valueOf(it.toInt()) }

        val sizePx = icon.size.dpToPx
        // Existing params are kept, with their type and margins. New ones are made only when the
        // view has none.
        layoutParams = (layoutParams ?: ViewGroup.LayoutParams(sizePx, sizePx)).apply {
            width = sizePx
            height = sizePx
        }
    }
}
