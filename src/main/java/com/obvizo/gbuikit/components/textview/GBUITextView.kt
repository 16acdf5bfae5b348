package com.obvizo.gbuikit.components.textview

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.applyGBUIFont

/**
 * Text view of the UI kit, styled by a [GBUIFont].
 */
open class GBUITextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The font of the text; until one is set, the font the view was created with.
     */
    var font: GBUIFont = GBUiUtils.getAppliedFont(this)
        /**
         * The JvmName keeps this setter from clashing on the JVM with setFont(GBUIFont) below.
         */
        @JvmName("assignFont")
        set(value) {
            field = value
            applyGBUIFont(value)
        }

    /**
     * Goes through the property, so the font is applied to the view, not only stored.
     */
    fun setFont(font: GBUIFont) {
        this.font = font
    }
}
