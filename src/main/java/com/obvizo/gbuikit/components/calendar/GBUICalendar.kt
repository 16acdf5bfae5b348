/*
 * Builds and shows a single-date MaterialDatePicker and relays the user's choice to a registered
 * listener. setDate changes the shared builder that showCalendar turns into a picker, so it only
 * takes effect if called before showCalendar. Each showCalendar call builds a new picker from that
 * same builder, so earlier settings carry over, and stores it in materialDatePicker. The class
 * itself is the positive-button, negative-button and cancel listener: a confirm becomes
 * onDateSelected, while both the negative button and a cancel dismissal become onCancel.
 */
package com.obvizo.gbuikit.components.calendar

import android.content.DialogInterface
import android.view.View

import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentManager

import com.obvizo.gbuikit.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

/**
 * Shows a MaterialDatePicker and forwards its results to a GBUICalendarListener.
 */
class GBUICalendar : MaterialPickerOnPositiveButtonClickListener<Long>, DialogInterface.OnCancelListener, View.OnClickListener {

    /**
     * Stays null until showCalendar has run, then holds the most recently built picker.
     */
    var materialDatePicker: MaterialDatePicker<Long>? = null
        private set

    interface GBUICalendarListener {
        fun onDateSelected(selection: Long?)
        fun onCancel()
    }

    private val DEFAULT_MATERIAL_THEME = R.style.GBUIThemeMaterialCalendar

    private var calendarListener: GBUICalendarListener? = null

    private var materialDateBuilder : MaterialDatePicker.Builder<Long>? = MaterialDatePicker.Builder.datePicker()

    fun setCalendarListener(calendarListener: GBUICalendarListener?) {
        this.calendarListener = calendarListener
    }

    /**
     * Preselects the date, given in milliseconds as MaterialDatePicker expects, and also makes the
     * calendar open on that date's month.
     */
    fun setDate(date : Long) {
        materialDateBuilder!!.setSelection(date)

        val builder = CalendarConstraints.Builder()
        builder.setOpenAt(date)
        materialDateBuilder!!.setCalendarConstraints(builder.build())
    }

    /**
     * Example: a themeResId of null or -1 falls back to DEFAULT_MATERIAL_THEME; any other id is
     * passed to the builder unchanged.
     */
    fun showCalendar(fragmentManager : FragmentManager, @StyleRes themeResId : Int?) {

        // -1 means no theme was given
        val theme = if (themeResId != null && themeResId != -1)  themeResId else DEFAULT_MATERIAL_THEME

        // DATE PICKER
        materialDatePicker = materialDateBuilder!!
            .setTheme(theme)
            .build()
        materialDatePicker!!.show(fragmentManager, "Material Date Picker")

        // Add listeners
        materialDatePicker?.addOnPositiveButtonClickListener(this)
        materialDatePicker?.addOnNegativeButtonClickListener(this)
        materialDatePicker?.addOnCancelListener(this)
    }

    /**
     * The selection is passed on as given and may be null.
     */
    override fun onPositiveButtonClick(selection : Long?) {
        calendarListener?.onDateSelected(selection)
    }

    override fun onCancel(dialog : DialogInterface?) {
        calendarListener?.onCancel()
    }

    /**
     * Reached from the negative button, and reports the same onCancel as a cancel dismissal.
     */
    override fun onClick(v : View?) {
        calendarListener?.onCancel()
    }
}
