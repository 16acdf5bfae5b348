/*
 * Backs a time-of-day form field in a recycler-based form. The field's settings are wrapped in a
 * time data holder. Tapping a cell opens a time picker dialog, and the chosen hour and minute are
 * written into that holder before the cell's text is redrawn from it. Both the dialog callback and
 * refreshCell go through refreshTimeDisplay, so the stored calendar alone decides what the field
 * shows.
 */
package com.obvizo.v2.core.forms.indicators

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.dialogs.GBUITimePickerDialog
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldTimePicker
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.core.forms.models.GBFieldTimePickerData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class GBFieldTimePickerIndicator(gbFieldSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) :
    GBFieldCommonIndicator<GBFieldTimePicker>(gbFieldSettings, formUIParameters) {

    init {
        // fieldData must be a GBFieldTimePickerData, since every method below casts it to that
        // type.
        fieldData = GBFieldTimePickerData(objectData as GBFieldObjectSettings)
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    override fun getViewCell(context: Context, parent: ViewGroup): GBFieldTimePicker {
        return GBFieldTimePicker(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBFieldTimePicker>?, uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        gbRecyclerViewHolder?.view?.run {
            initField(objectData, uiParameters)
            setIsLastField(mIsLastFormField)
            // Before the dialog opens, the soft keyboard is hidden (only when the context is an
            // Activity) and focus is cleared from parent views, so no text field stays active
            // behind the dialog.
            pickerDisplay.overlayView?.setOnClickListener {
                if (context is Activity) {
                    GBUiUtils.hideSoftKeyboard(context as Activity)
                }
                GBUiUtils.removeAllParentsFocus(this)
                val pickerListener = object : GBUITimePickerDialog.OnTimeSelectedListener {
                    override fun onTimeSelected(hourOfDay: Int, minute: Int) {
                        updateTimeData(hourOfDay, minute)
                        refreshTimeDisplay(pickerDisplay)
                    }
                }
                GBUITimePickerDialog(context, pickerListener).apply {
                    // When no time has been stored yet, the dialog starts at the current time.
                    setDefaultSelectedTime((timeCalendar ?: Calendar.getInstance()).timeInMillis)
                    show()
                }
            }
        }
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<GBFieldTimePicker>?, adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: FormUIParameters?, position: Int, columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        viewHolder?.view?.run {
            refreshTimeDisplay(pickerDisplay)
        }
    }

    /**
     * Formats the stored calendar with the GB_DATEHOUR pattern and clears any error state. When no
     * calendar is stored, the text field is cleared instead.
     */
    fun refreshTimeDisplay(pickerDisplay: GBTextFieldV2) {
        (fieldData as GBFieldTimePickerData?)?.calendar?.let {
            val sdf = SimpleDateFormat(Languages.GB_DATEHOUR)
            val strDate: String = sdf.format(Date(it.timeInMillis))
            pickerDisplay.text = strDate
            pickerDisplay.isError = false
        } ?: pickerDisplay.clearTextField()
    }

    @JvmName("updateTimeData")
    fun updateTimeData(hourOfDay: Int, minute: Int) {
        notifyErrorCleaned()
        fieldData?.let {
            (fieldData as GBFieldTimePickerData).apply {
                val cal: Calendar = this.calendar ?: Calendar.getInstance()
                updateCalendar(cal)
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                cal.set(Calendar.MINUTE, minute)
                updateCalendar(cal)
            }
        }
    }

    /**
     * Null until the field data holds a calendar. In that case the dialog falls back to the
     * current time.
     */
    val timeCalendar: Calendar?
        @JvmName("getTimeCalendar")
        get() = (fieldData as GBFieldTimePickerData?)?.calendar

}
