package com.obvizo.gbuikit.components.pickers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker

import androidx.core.view.children

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.utils.GBUiUtils

import java.util.Locale

/**
 * Picks a time with one wheel for the hours, one for the minutes and, when enabled, one for the seconds.
 */
class GBUITimePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * A time of day or a duration.
     */
    data class GBUITime(
        val hours: Int = 0,
        val minutes: Int = 0,
        val seconds: Int = 0
    ) {
        /**
         * Long, so hours * 3600 cannot overflow Int; 1 h 2 min 3 s is 3723.
         */
        val totalSeconds: Long
            get() = hours * 3600L + minutes * 60L + seconds

        companion object {
            @JvmStatic
            fun newFromHours(hours: Int): GBUITime = GBUITime(hours = hours)

            /**
             * Takes the seconds first, the reverse of the constructor's order.
             */
            @JvmStatic
            fun new_(seconds: Int, minutes: Int, hours: Int): GBUITime = GBUITime(hours, minutes, seconds)
        }
    }

    /**
     * Told when the user turns a wheel.
     */
    interface OnSelectedTimeChangedListener {
        /**
         * @param newTime The selected time, in seconds.
         */
        fun onSelectedTimeChanged(newTime: Long)
    }

    private var mListener: OnSelectedTimeChangedListener? = null
    private var mHighlightEnabled = false
    /**
     * Transparent until a color is set, so an enabled band stays invisible.
     */
    private val mHighlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.TRANSPARENT }

    private val mHoursPicker = createPicker(23)
    private val mMinutesPicker = createPicker(59)
    private val mSecondsPicker = createPicker(59)

    private val pickers: List<NumberPicker>
        get() = listOf(mHoursPicker, mMinutesPicker, mSecondsPicker)

    /**
     * The time shown by the wheels; the seconds are 0 while their wheel is disabled.
     */
    val selectedTime: GBUITime
        get() = GBUITime(
            mHoursPicker.value,
            mMinutesPicker.value,
            if (mSecondsPicker.visibility == VISIBLE) mSecondsPicker.value else 0
        )

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // A LinearLayout skips onDraw by default, so without this the band is never drawn.
        setWillNotDraw(false)
        pickers.forEach { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
    }

    private fun createPicker(maxValue: Int): NumberPicker = NumberPicker(context).apply {
        minValue = 0
        this.maxValue = maxValue
        // Always two ASCII digits, whatever the device locale: 5 shows as "05".
        setFormatter { value -> String.format(Locale.ROOT, "%02d", value) }
        // Reports the whole selected time in seconds, not the value of the wheel that turned.
        setOnValueChangedListener { _, _, _ ->
            mListener?.onSelectedTimeChanged(selectedTime.totalSeconds)
        }
    }

    fun enableSeconds(enabled: Boolean) {
        mSecondsPicker.visibility = if (enabled) VISIBLE else GONE
    }

    /**
     * Shows or hides a band of the highlight color behind the selected values.
     */
    fun setHighlightEnabled(enabled: Boolean) {
        mHighlightEnabled = enabled
        invalidate()
    }

    fun setHighlightColor(color: GBUIColor) {
        mHighlightPaint.color = color.toInt()
        invalidate()
    }

    /**
     * Applies the color, size and typeface of [font] to the values of the wheels.
     */
    fun setPickersFont(font: GBUIFont) {
        // textSize is in pixels: 16 sp at a density of 2 and a font scale of 1 is 32 px.
        val textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, font.size, resources.displayMetrics)
        pickers.forEach { picker ->
            picker.textColor = font.color.toInt()
            picker.textSize = textSizePx
            picker.children.filterIsInstance<EditText>().forEach { it.typeface = font.typeface }
        }
    }

    /**
     * Limits the hours wheel to the hours before [maxTime].
     */
    fun setMaxTime(maxTime: GBUITime) {
        // The hour holding the last second before maxTime: 2 h gives 1, 2 h 30 min gives 2, and 0
        // gives 0.
        mHoursPicker.maxValue = ((maxTime.totalSeconds - 1) / 3600).toInt().coerceAtLeast(0)
    }

    fun setCurrentTime(time: GBUITime) {
        mHoursPicker.value = time.hours
        mMinutesPicker.value = time.minutes
        // Set even while the seconds wheel is hidden, and selectedTime then still reports 0
        // seconds.
        mSecondsPicker.value = time.seconds
    }

    fun setOnSelectedTimeChangedListener(listener: OnSelectedTimeChangedListener?) {
        mListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (mHighlightEnabled) {
            // A wheel shows three values: the selected one is in the middle third
            val bandHeight = mHoursPicker.height / 3f
            // The band is centered on the whole view, with the height of the middle third of the
            // hours wheel. It is drawn before the children, so it lies behind the values.
            val top = (height - bandHeight) / 2
            val radius = GBUiUtils.convertDpToPixel(HIGHLIGHT_RADIUS_DP, context).toFloat()
            canvas.drawRoundRect(0f, top, width.toFloat(), top + bandHeight, radius, radius, mHighlightPaint)
        }
    }

    companion object {
        private const val HIGHLIGHT_RADIUS_DP = 8
    }
}
