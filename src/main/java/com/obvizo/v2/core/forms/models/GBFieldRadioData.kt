/*
 * Keeps a radio field's choice labels and selected index, loaded from Settings by the field's
 * section and id. The choices may be shuffled while the default stays selected by label.
 * getFieldData writes the selected label as a JSON fragment, resetData reloads from Settings, and
 * updateSelectedChoice maps a label back to its index.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.data.Settings

import java.util.ArrayList
import java.util.Collections

class GBFieldRadioData(fieldObjectSettings: GBFieldObjectSettings): GBFieldDataCommon(fieldObjectSettings) {

    private var choicesArray = arrayListOf<String>()
    /**
     * -1 means nothing is selected; isFieldFilled and getFieldData both check for it.
     */
    private var selectedChoice = -1

    init {
        initializeData()
    }

    fun initializeData() {
        val choicesArrayGBS = Settings.getGbsettingsSectionsFieldsChoices(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        selectedChoice = Settings.getGbsettingsSectionsFieldsDefaultchoice(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)

        choicesArray = arrayListOf()

        // The !! throws if Settings returns no choice list for this field.
        choicesArrayGBS!!.forEach {
            choicesArray.add(it)
        }

        val randomChoices = Settings.getGbsettingsSectionsFieldsRandomchoices(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)
        if(randomChoices)
        {
            var defaultField: String? = null

            // The default is remembered by label before shuffling because its index moves. If the
            // index is out of range, no label is kept and selectedChoice keeps its value.
            if(selectedChoice != -1 && selectedChoice < choicesArray.size)
                defaultField = choicesArray[selectedChoice]
            Collections.shuffle(choicesArray)
                
            if(defaultField != null) {
                var index = 0
                choicesArray.forEach {
                    // Example: choices [A,B,C] with default 1 (B) shuffled to [C,A,B] give
                    // selectedChoice 2. This return leaves initializeData at the first match.
                    if(defaultField!!.contentEquals(it)) {
                        selectedChoice = index
                        return
                    }
                    ++index
                }
            }
        }
    }

    override fun isRegexOK(): Boolean = true

    override fun isFieldFilled(): Boolean {
        return selectedChoice != -1
    }

    override fun getFieldData(): String {
        var data = ""
        if(choicesArray.isNotEmpty() && selectedChoice != -1 && selectedChoice < choicesArray.size)
            data = choicesArray[selectedChoice]

        return formatToJson(data)
    }

    fun getChoicesArray(): ArrayList<String> {
        return choicesArray
    }

    fun getSelectedChoice(): Int {
        return selectedChoice
    }

    fun updateSelectedChoice(selectedChoiceValue: String?) {
        selectedChoiceValue?.let {
            // indexOf gives -1 for a label not in the list, which clears the selection; a null
            // argument leaves the selection unchanged.
            selectedChoice = choicesArray.indexOf(it)
        }
    }

    override fun resetData() {
        choicesArray.clear()
        selectedChoice = -1
        initializeData()
    }

    private fun formatToJson(data: String): String {
        return "\"" + fieldObjectSettings.fieldId + "\":\"" + cleanQuotes(data) + "\""
    }
}
