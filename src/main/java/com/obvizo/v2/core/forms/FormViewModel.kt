/*
 * Keeps a form's field data objects keyed by field id.
 */
package com.obvizo.v2.core.forms

import androidx.lifecycle.ViewModel
import com.obvizo.v2.core.forms.models.GBFieldDataCommon

class FormViewModel : ViewModel() {
    private val fieldIdToDataMap: MutableMap<String, GBFieldDataCommon> = mutableMapOf()

    /**
     * Null is ignored, and data for an id that is already present replaces the earlier entry.
     */
    fun addFieldData(fieldData: GBFieldDataCommon?) {
        fieldData?.let {
            fieldIdToDataMap[it.fieldObjectSettings.fieldId ] = it
        }
    }

    /**
     * Resets each entry's data but keeps the entries, whereas resetViewModel removes them all.
     */
    fun cleanFieldsData() {
        fieldIdToDataMap.values.forEach { it.resetData() }
    }

    fun resetViewModel() {
        fieldIdToDataMap.clear()
    }

    fun getFieldDataObject(fieldId: String): GBFieldDataCommon? {
        return fieldIdToDataMap[fieldId]
    }

    /**
     * Returns a copied list, so later map changes don't alter it.
     */
    fun getFieldsDataList(): List<GBFieldDataCommon> {
        return fieldIdToDataMap.values.toList()
    }
}
