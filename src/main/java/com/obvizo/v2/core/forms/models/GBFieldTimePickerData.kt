/*
 * Holds a time-picker field's chosen time as a nullable Calendar, seeded from the field's default
 * time in Settings. The default is parsed with the language's date-hour pattern. Null means
 * unanswered. getFieldData writes hour and minute as a JSON fragment, and resetData drops the
 * choice and reapplies the default.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

import java.text.SimpleDateFormat
import java.util.Calendar

class GBFieldTimePickerData(fieldObjectSettings: GBFieldObjectSettings): GBFieldDataCommon(fieldObjectSettings) {

    private var currentCalendar: Calendar? = null

    init {
        initializeData()
    }

    fun initializeData() {
        val gbsDefaultValueTime = Settings.getGbsettingsSectionsFieldsDefaulttime(
            fieldObjectSettings.sectionId, fieldObjectSettings.fieldId
        )
        if(Utils.isStringValid(gbsDefaultValueTime)) {
            // currentCalendar is assigned before parsing, so if the format or parse throws, the
            // field still counts as filled with the current time.
            try {
                currentCalendar = Calendar.getInstance()
                val format = SimpleDateFormat(Languages.getGB_DATEHOUR())
                currentCalendar?.apply {
                    time = format.parse(gbsDefaultValueTime)
                }

            } catch (e: Exception) {
            }
        }
    }

    override fun isRegexOK(): Boolean {
        return true
    }

    override fun isFieldFilled(): Boolean {
        return currentCalendar != null
    }

    override fun getFieldData(): String {

        val selectedHour = when(isFieldFilled()) {
            true ->  {
                // The minute is not zero-padded, so 9:05 is written as "9:5"; the hour runs 0–23.
                val selectedHour = "${currentCalendar!!.get(Calendar.HOUR_OF_DAY)}:${currentCalendar!!.get(Calendar.MINUTE)}"
                formatToJson(selectedHour)
            }
            else -> {
                formatToJson("")
            }
        }
        return selectedHour
    }

    override fun resetData() {
        // reset selected time
        currentCalendar = null

        // re initialize data
        initializeData()
    }

    private fun formatToJson(data: String): String {
        return "\"" + fieldObjectSettings.fieldId + "\":\"" + data + "\""
    }

    val calendar get() = currentCalendar

    fun updateCalendar(calendar: Calendar) {
        currentCalendar = calendar
    }
}
