/*
 * Stores a chosen date as UTC epoch milliseconds, with -1 meaning no date. The date is preset from
 * a configured yyyy-MM-dd default and sent as a year-month-day string. Parsing and formatting both
 * use UTC, so the stored midnight maps back to the same calendar day.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class GBFieldDatePickerData(fieldObjectSettings: GBFieldObjectSettings) :
    GBFieldDataCommon(fieldObjectSettings) {

    var dateMillis = -1L

    init {
        initializeData()
    }

    fun initializeData() {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val defaultDate = Settings.getGbsettingsSectionsFieldsDefaultdate(
            fieldObjectSettings.sectionId,
            fieldObjectSettings.fieldId
        )
        if (Utils.isStringValid(defaultDate)) {
            try {
                // The parser is given the calendar's UTC zone so the default is read as UTC
                // midnight. A default that cannot be parsed is ignored and the field stays empty.
                cal.time = SimpleDateFormat("yyyy'-'MM'-'dd").apply { timeZone = cal.timeZone }.parse(defaultDate)
                dateMillis = cal.timeInMillis
            } catch (e: Exception) {
            }
        }
    }

    override fun isRegexOK(): Boolean {
        return true
    }

    override fun isFieldFilled(): Boolean {
        return dateMillis != -1L
    }

    override fun getFieldData(): String {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        cal.time = Date(dateMillis)
        // Calendar months count from zero, hence the +1. Month and day are not zero-padded, so
        // single-digit parts appear as one digit, and an unset date is sent as an empty string.
        val stringDate = if (dateMillis != -1L) cal.get(Calendar.YEAR).toString() + "-" + (cal.get(Calendar.MONTH) + 1).toString() + "-" + cal.get(
            Calendar.DAY_OF_MONTH
        ) else ""
        return formatToJson(stringDate)
    }

    override fun resetData() {
        // Restores the -1 sentinel without calling initializeData, so the configured default date
        // is not reapplied.
        dateMillis = -1
    }

    // region PRIVATE
    private fun formatToJson(data: String): String {
        return """"${fieldObjectSettings.fieldId}":"$data""""
    }
    // endregion
}
