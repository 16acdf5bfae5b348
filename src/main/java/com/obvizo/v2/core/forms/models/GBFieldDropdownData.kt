/*
 * Holds a single-choice list loaded from settings and the selected position, with -1 meaning
 * nothing is chosen. Optional fields start at the configured default position, while required ones
 * start with nothing selected. The selected label is serialized as one escaped JSON pair.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.data.Settings

import java.util.ArrayList

class GBFieldDropdownData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {

    val elementsList = ArrayList<String>()
    var selectedValueIndex = -1
    var shouldCleanField = false

    init {
        initializeData()
    }

    fun initializeData() {
        // This guard stops a reset from appending the choices a second time.
        if (elementsList.isEmpty()) {
            elementsList.addAll(
                Settings.getGbsettingsSectionsFieldsChoices(
                    fieldObjectSettings.sectionId,
                    fieldObjectSettings.fieldId
                )
            )
        }
        if (!fieldObjectSettings.isRequired) {
            selectedValueIndex =
                Settings.getGbsettingsSectionsFieldsDefaultchoice(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        }
    }

    override fun isRegexOK(): Boolean {
        return true
    }

    override fun isFieldFilled(): Boolean {
        // An index of -1 or past the end of the list counts as unselected, and getFieldData then
        // sends an empty string.
        return !(selectedValueIndex == -1 || selectedValueIndex >= elementsList.size)
    }

    override fun getFieldData(): String {
        return if (selectedValueIndex == -1 || selectedValueIndex >= elementsList.size) {
            formatToJson("")
        } else {
            val content = elementsList[selectedValueIndex]
            formatToJson(content)
        }
    }

    override fun resetData() {
        selectedValueIndex = -1
        initializeData()
        // The reset reapplies the configured default for optional fields and sets
        // shouldCleanField.
        shouldCleanField = true
    }

    private fun formatToJson(data: String): String {
        val dropdownContent = cleanQuotes(data)
        return """"${fieldObjectSettings.fieldId}":"$dropdownContent""""
    }
}
