/*
 * Holds a typed price for a form field, checks that it parses as a number, and writes it as a JSON
 * key/value fragment keyed by the field id. resetData clears the text.
 */
package com.obvizo.v2.core.forms.models

class GBFieldPriceData(fieldObjectSettings: GBFieldObjectSettings): GBFieldDataCommon(fieldObjectSettings) {

    init {
        initializeData()
    }

    var fieldContent = ""

    fun initializeData() {
        
    }

    override fun isRegexOK(): Boolean {
        // Commas become dots, so "12,50" parses as 12.5. Any text that toFloat rejects makes this
        // return false.
        val cost = fieldContent.replace(",", ".")
        return try {
            cost.toFloat()
            true
        } catch (e:Exception) {
            false
        }
    }

    override fun isFieldFilled(): Boolean {
        return fieldContent.length > 0
    }

    override fun getFieldData(): String {
        return formatToJson(fieldContent)
    }

    override fun resetData() {
        fieldContent = ""
    }

    private fun formatToJson(data: String): String {
        return "\"" + fieldObjectSettings.fieldId + "\":\"" + data + "\""
    }
}
