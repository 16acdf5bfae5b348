/*
 * Shows a time picker in an AlertDialog, with a label for the starting time and confirm and cancel
 * buttons. onCreate inflates the layout, binds the views and then styles and seeds them. Confirm
 * passes the picker's hours and minutes to the optional listener and dismisses; cancel only
 * dismisses. setDefaultSelectedTime has to run before the dialog is created, because initUI reads
 * mSelectedTime only once. The background and the confirm button both take their shape from
 * mShape, which is never reassigned in this class, so they follow a default GBSettingsShape.
 */
package com.obvizo.v2.core.common.dialogs

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.LinearLayout
import com.obvizo.gbuikit.components.pickers.GBUITimePicker
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.SettingsConstants
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Creates a dialog that displays a time picker
 */
class GBUITimePickerDialog(
    context: Context,
    private val onTimeSelectedListener: OnTimeSelectedListener?
) : AlertDialog(context) {
    /**
     * These lateinit views are assigned in findViews during onCreate; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mBackgroundView: LinearLayout
    private lateinit var mSelectedTimeTextView: GBTextView // Currently selected time
    private lateinit var mTimePicker: GBUITimePicker
    private lateinit var mCancelButton: GBButtonIcon
    private lateinit var mConfirmButton: GBButtonIcon
    /**
     * The starting time in epoch milliseconds; left at 0, it is the epoch, read in the device's
     * time zone.
     */
    private var mSelectedTime: Long = 0

    /**
     * Chooses both the dialog background's corners and the confirm button's style.
     */
    private var mShape: GBSettingsShape = GBSettingsShape()
    private val mBackgroundColor: Int = Color.WHITE
    private val mBorderColor: Int = Color.parseColor("#E5E5E5")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before findViews, since findViewById searches the content
        // view.
        setContentView(LAYOUT_ID)
        // Transparent window so that only dialogBackground, with its own corners and border, is
        // visible.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        findViews()
        initUI()
    }

    private fun findViews() {
        mBackgroundView = findViewById<LinearLayout>(R.id.timepicker_dialog_background)
        mSelectedTimeTextView = findViewById<GBTextView>(R.id.timepicker_tv_selected_time_label)
        mTimePicker = findViewById<GBUITimePicker>(R.id.time_picker)
        mCancelButton = findViewById<GBButtonIcon>(R.id.timepicker_cancel_button)
        mConfirmButton = findViewById<GBButtonIcon>(R.id.timepicker_confirm_button)
    }

    private fun initUI() {
        mBackgroundView.background = dialogBackground
        // The confirm button is styled at level 2 from the settings built in the
        // confirmButtonSettings getter.
        GBButtonGlobalStyleHelper.startHelperButton(mConfirmButton)
            .styleButtonWithLevel(2, confirmButtonSettings)
        mConfirmButton.text = Languages.getOk()
        mConfirmButton.setOnClickListener {
            // The listener may be null; the dialog is dismissed either way.
            if (onTimeSelectedListener != null) {
                onTimeSelectedListener.onTimeSelected(
                    mTimePicker.selectedTime.hours,
                    mTimePicker.selectedTime.minutes)
            }
            dismiss()
        }

        // Only display and a size-14 title font are set here, so every other setting keeps its
        // GBSettingsButton default; the button is styled at level 3.
        val cancelButtonSettings = GBSettingsButton()
        cancelButtonSettings.shouldValidateJson = false
        cancelButtonSettings.display = true
        cancelButtonSettings.titleFont = GBSettingsFont().apply { size = 14 }

        GBButtonGlobalStyleHelper.startHelperButton(mCancelButton)
            .styleButtonWithLevel(3, cancelButtonSettings)
        mCancelButton.text = Languages.getCancel()
        mCancelButton.setOnClickListener {
            dismiss()
        }

        // Splits mSelectedTime into hour and minute in the default time zone, e.g. 5,400,000 ms in
        // a UTC zone gives selectedH 1 and selectedMin 30.
        val calendar = Calendar.getInstance()
        calendar.setTime(Date(mSelectedTime))
        val selectedH = calendar.get(Calendar.HOUR_OF_DAY)
        val selectedMin = calendar.get(Calendar.MINUTE)
        // The label pattern is a localized string, so its layout depends on the current language.
        val dayMonthYearFormat = SimpleDateFormat(Languages.getGB_DATEHOUR())
        mSelectedTimeTextView.setText(dayMonthYearFormat.format(calendar.getTime()))
        mSelectedTimeTextView.setTextColor(Color.BLACK)
        mSelectedTimeTextView.setTypeface(Typeface.DEFAULT_BOLD)
        // Seconds are hidden, which is why the seeded time below carries a zero besides minutes
        // and hours.
        mTimePicker.enableSeconds(false)
        mTimePicker.setHighlightEnabled(true)
        mTimePicker.setPickersFont(GBUIFont(null, GBUIColor(Color.BLACK), 34f))
        mTimePicker.setMaxTime(GBUITimePicker.GBUITime.newFromHours(24))
        mTimePicker.setHighlightColor(GBUIColor(UiUtils.addOpacity(Color.BLACK, .18f)))
        // Seeds the picker with the hour and minute taken from mSelectedTime.
        mTimePicker.setCurrentTime(
            GBUITimePicker.GBUITime.new_(0, selectedMin, selectedH)
        )
        mTimePicker.setOnSelectedTimeChangedListener(object : GBUITimePicker.OnSelectedTimeChangedListener {
            // Each change of the picked time plays the SELECTDROPDOWN feedback on the picker; the
            // label keeps showing the starting time.
            override fun onSelectedTimeChanged(newTime: Long) {
                // Play feedback for select dropdown
                ImmersiveFeedbackManager.performFeedback(
                    FeedbackConstants.FeedbackName.SELECTDROPDOWN,
                    mTimePicker
                )
            }
        })
    }


    /**
     * Define interface for the callback that is contacted when the hour was selected.
     */
    interface OnTimeSelectedListener {
        // Called when an hour was selected
        fun onTimeSelected(hour: Int, minutes: Int)
    }

    /**
     * Builds a new drawable on each read, with a white fill and a light gray border; SHARP has 0
     * radius, ROUND has 12 dp in pixels, CUSTOM has mShape.radius, and ROUNDED uses
     * createRoundedBackground.
     */
    private val dialogBackground: Drawable
        get() {
            return when (mShape.type) {
                GBUIShape.ShapeType.SHARP -> UiUtils.createRectangleBackground(
                    mBackgroundColor, 0, mBorderColor)

                GBUIShape.ShapeType.ROUNDED ->
                    UiUtils.createRoundedBackground(mBackgroundColor, mBorderColor, true)

                GBUIShape.ShapeType.ROUND -> UiUtils.createRectangleBackground(
                    mBackgroundColor, UiUtils.convertDpToPixel(12f), mBorderColor)

                GBUIShape.ShapeType.CUSTOM -> UiUtils.createRectangleBackground(
                    mBackgroundColor, mShape.radius, mBorderColor)
            }
        }

    /**
     * Builds new settings on each read: black fill, white size-14 uppercase title, and a style
     * mapped from the shape, where ROUND and CUSTOM both give ROUNDED.
     */
    private val confirmButtonSettings: GBSettingsButton
        get() {
            val background = GBSettingsBackground()
            background.color = Color.BLACK

            val confirmButtonFont = GBSettingsFont()
            confirmButtonFont.color = Color.WHITE
            confirmButtonFont.size = 14

            val buttonType = when (mShape.type) {
                GBUIShape.ShapeType.SHARP -> SettingsConstants.ButtonStyleV2.SQUARE
                GBUIShape.ShapeType.ROUNDED -> SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED
                GBUIShape.ShapeType.ROUND -> SettingsConstants.ButtonStyleV2.ROUNDED
                GBUIShape.ShapeType.CUSTOM -> SettingsConstants.ButtonStyleV2.ROUNDED
            }
            val buttonSettings = GBSettingsButton()
            buttonSettings.shouldValidateJson = false
            buttonSettings.background = background
            buttonSettings.titleFont = confirmButtonFont
            buttonSettings.style = buttonType
            buttonSettings.uppercase = true
            buttonSettings.display = true
            return buttonSettings
        }

    /**
     * Takes effect only if called before the dialog is first shown, since onCreate copies the
     * value into the picker and label.
     */
    fun setDefaultSelectedTime(dateInMilli: Long) {
        mSelectedTime = dateInMilli
    }

    companion object {
        /**
         * The layout must contain all five ids read by findViews.
         */
        private val LAYOUT_ID: Int = R.layout.form_time_picker_popup_fragment
    }
}
