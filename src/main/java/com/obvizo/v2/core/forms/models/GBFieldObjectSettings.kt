/*
 * Reads a form field's configuration from Settings once, keyed by section and field id, and
 * exposes it to the field data classes. fieldType starts as UNKNOWN and is then overwritten in the
 * init block.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class GBFieldObjectSettings(
    val sectionId: String,
    val fieldId: String
) {

    val isRequired: Boolean
    var fieldType = SettingsConstants.FormsFieldType.UNKNOWN
        private set
    private val title: String
    val instructions: String
    val placeholder: String

    init {
        isRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldId)
        instructions = Settings.getGbsettingsSectionsFieldsInstructions(sectionId, fieldId)
        title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId)
        fieldType = Settings.getGbsettingsSectionsFieldsFieldtype(sectionId, fieldId)
        placeholder = Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId)
    }

    /**
     * A required field with a title gets a trailing asterisk, so "Email" becomes "Email *". An
     * empty title stays empty even when the field is required.
     */
    val displayTitle: String
        get() = "${title}${if (isRequired && title.isNotEmpty()) " *" else ""}"
}
