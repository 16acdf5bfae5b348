/*
 * Keeps a multiple-choice field's options and the labels the user has ticked, seeds both from
 * settings, and serializes the ticked labels as a JSON array keyed by field id. resetData clears
 * both lists, reruns initializeData so the defaults and any shuffle are reapplied, and sets
 * shouldCleanField.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.data.Settings

import java.util.ArrayList

class GBFieldCheckboxData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {

    var selectedItemsList = ArrayList<String>()
    val choicesArray = ArrayList<String>()
    var shouldCleanField = false

    init {
        initializeData()
    }

    fun initializeData() {
        val choices =
            Settings.getGbsettingsSectionsFieldsChoices(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId).toList()
        val defaultChoices = Settings.getGbsettingsSectionsFieldsDefaultchoiceAsArray(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId).toList()

        choices.forEach { item -> choicesArray.add(item) }
        // Default flags are matched to choices by position: flags ["0","1"] over choices [A,B]
        // select B. This runs before the shuffle, so the positions still follow the settings
        // order.
        for (i in defaultChoices.indices) {
            if (defaultChoices[i] == "1") selectedItemsList.add(choicesArray[i])
        }

        if (Settings.getGbsettingsSectionsFieldsRandomchoices(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)) {
            // Shuffling only reorders the options shown. Selections are stored as labels, so they
            // keep pointing at the same choices.
            choicesArray.shuffle()
        }
    }

    override fun isRegexOK(): Boolean {
        return true
    }

    override fun isFieldFilled(): Boolean {
        return selectedItemsList.isNotEmpty()
    }

    override fun getFieldData(): String {
        val selectedItemsList = this.selectedItemsList
        var result = ""
        result += """"${fieldObjectSettings.fieldId}":["""
        // The flag is false only before the first item, so a comma goes before each later item:
        // the selection [A,B] becomes "id":["A","B"].
        var isFirstElement = false
        for (item in selectedItemsList) {
            if (isFirstElement) result += ""","""
            else isFirstElement = true
            // Each label is wrapped in double quotes after the double quotes inside it are
            // backslash-escaped.
            result += (formatToJson(item.replace("\"", "\\\"")))
        }
        return "$result]"
    }

    override fun resetData() {
        selectedItemsList.clear()
        choicesArray.clear()
        initializeData()
        shouldCleanField = true
    }

    private fun formatToJson(data: String): String = """"$data""""
}
