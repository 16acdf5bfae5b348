/*
 * Connects a date form field to a recycler cell. A tap on the field's overlay removes focus from
 * the parents, puts the field in its focus state and opens a GBUICalendar through the activity's
 * support fragment manager. The calendar is preset to the stored date if one exists. When a date
 * is picked, both error states are cleared, the date is stored in milliseconds in
 * GBFieldDatePickerData and shown as text. A cancel puts the field back in the inactive or
 * complete state, depending on whether it has text. refreshCell redraws the text from the stored
 * value, where -1 means no date.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.obvizo.gbuikit.components.calendar.GBUICalendar
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldStateV2
import com.obvizo.gbuikit.states.GBUIStateController
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldDatePicker
import com.obvizo.v2.core.forms.models.GBFieldDatePickerData
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone

class GBFieldDatePickerIndicator(
    gbFieldSettings: GBFieldObjectSettings,
    formUIParameters: FormUIParameters
) :
    GBFieldCommonIndicator<GBFieldDatePicker>(gbFieldSettings, formUIParameters) {

    init {
        // Setting the data here makes the GBFieldDatePickerData casts in currentSelectedDate and
        // updateDateData valid.
        fieldData = GBFieldDatePickerData(gbFieldSettings)
    }

    override fun getViewCell(context: Context, parent: ViewGroup?): GBFieldDatePicker {
        return GBFieldDatePicker(context)
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<GBFieldDatePicker>?,
        uiParameters: FormUIParameters
    ) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        gbRecyclerViewHolder?.view?.let { datePicker ->

            // Initialize the field
            datePicker.initField(objectData, uiParameters)

            // currentSelectedDate is read when the user taps and not when the listener is created.
            // A new calendar therefore opens on the most recently stored date.
            datePicker.dateField?.overlayView?.setOnClickListener(View.OnClickListener { // Remove any focus on any field
                GBUiUtils.removeAllParentsFocus(datePicker)

                // Put a focus state on current view
                datePicker.dateField?.stateController?.setState(GBUITextFieldStateV2.States.FOCUS.ordinal)

                // Create a calendar and feed it
                val calendar = GBUICalendar()
                // The value -1 means no date is stored. In that case the calendar keeps its own
                // default date.
                if (currentSelectedDate != -1L) {
                    calendar.setDate(currentSelectedDate)
                }

                // Display the calendar
                val context = datePicker.context
                // The field's context must be an AppCompatActivity. Any other context makes this
                // cast throw a ClassCastException.
                val fm: FragmentManager = (context as AppCompatActivity).supportFragmentManager
                calendar.showCalendar(fm, -1)

                // Register a listener to know when a date was selected
                calendar.setCalendarListener(object : GBUICalendar.GBUICalendarListener {
                    override fun onDateSelected(selection: Long?) {
                        // Get the associated date field
                        val dateField = datePicker.dateField
                        if (dateField != null) {

                            // Remove the field error state if any
                            notifyErrorCleaned()
                            // notifyErrorCleaned clears only the data's flag. The text field's own
                            // error flag has to be reset separately.
                            if (dateField.isError) {
                                dateField.isError = false
                            }

                            // Store new date in the field data
                            val picker = calendar.materialDatePicker!!
                            // The selection is read from the calendar's material picker, not from
                            // the callback argument. A null selection leaves the stored date
                            // unchanged.
                            updateDateData(picker.selection)

                            // Update date text
                            refreshDateDisplay(dateField)
                        }
                    }

                    override fun onCancel() {
                        val dateField = datePicker.dateField
                        if (dateField != null) {
                            val stateController: GBUIStateController<GBUITextFieldV2> =
                                dateField.stateController

                            // Check if the field has still a value or not
                            if (!Utils.isStringValid(dateField.text)) {
                                // This replaces the FOCUS state set on tap. An empty text gives
                                // INACTIVE, and any text gives COMPLETE.
                                stateController.setState(GBUITextFieldStateV2.States.INACTIVE.ordinal)
                            } else {
                                stateController.setState(GBUITextFieldStateV2.States.COMPLETE.ordinal)
                            }
                        }
                    }
                })
            })
        }
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<GBFieldDatePicker>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FormUIParameters?,
        position: Int,
        columnPosition: Int
    ) {
        // The base class applies the error state and animation first. After that, the last-field
        // flag and the date text are refreshed.
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        viewHolder?.view?.let { view ->
            view.setIsLastField(mIsLastFormField)
            // Set the modified date in the field
            refreshDateDisplay(view.dateField)
        }
    }

    /**
     * The value is -1 when there is no fieldData. Otherwise it is the stored dateMillis, which is
     * also -1 until a date is picked.
     */
    private val currentSelectedDate: Long
        get() {
            var currentDate = -1L
            if (fieldData != null) {
                // Return the stored date
                currentDate = (fieldData as GBFieldDatePickerData).dateMillis
            }
            return currentDate
        }

    fun updateDateData(selectedDate: Long?) {
        // A null selection is ignored, so the date picked earlier is kept.
        if (selectedDate == null) {
            return
        }
        if (fieldData != null) {
            (fieldData as GBFieldDatePickerData).dateMillis = selectedDate
        }
    }

    fun refreshDateDisplay(dateField: GBTextFieldV2?) {
        if (dateField != null) {
            if (currentSelectedDate != -1L) {
                // The date is formatted in the default locale's date style with the time zone set
                // to UTC. The shown day therefore does not depend on the device's zone. For
                // example, 0 ms shows as "Jan 1, 1970" in US English.
                val formatter: DateFormat = DateFormat.getDateInstance()
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"))
                val date = formatter.format(Date(currentSelectedDate))
                dateField.text = date
            } else {
                // With no stored date the text is cleared, so a cleaned field shows nothing.
                dateField.text = ""
            }
        }
    }
}
