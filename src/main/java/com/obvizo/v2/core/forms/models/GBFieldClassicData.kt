/*
 * Backs single-value text fields whose behavior depends on the configured field type. Name and
 * mail fields are prefilled from the signed-in user. Mail, website, phone and number fields get
 * format checks, and number values use a dot as the decimal separator before output. The base
 * class calls isRegexOK only when the content is non-empty, and getFieldData emits one escaped
 * "fieldId":"value" pair.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.SettingsConstants

class GBFieldClassicData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {

    var fieldContent: String = ""

    init {
        initializeData()
    }

    fun initializeData() {
        // When no user is logged in, or for any other field type, the content stays empty.
        if (GBApiUserManager.instance().isLoggedIn) {
            fieldContent = when (fieldObjectSettings.fieldType) {
                SettingsConstants.FormsFieldType.NAME -> {
                    GBAppUser.instance().displayName
                }
                SettingsConstants.FormsFieldType.MAIL -> {
                    GBAppUser.instance().email
                }
                else -> ""
            }
        }
    }

    override fun isRegexOK(): Boolean {
        // Each listed type tests the whole content against its own pattern, and types not listed
        // accept any text.
        return when (fieldObjectSettings.fieldType) {
            SettingsConstants.FormsFieldType.MAIL -> {
                Utils.isRegexValid(fieldContent, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")
            }

            SettingsConstants.FormsFieldType.WEBSITE -> {
                Utils.isRegexValid(
                    fieldContent,
                    "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*[^\\. ,'\">\\]\\)\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*"
                )
            }

            SettingsConstants.FormsFieldType.PHONE -> {
                // Accepts only digits plus the listed separators and dialing symbols.
                Utils.isRegexValid(fieldContent, "^[0-9,. \\-()+*#]+$")
            }

            SettingsConstants.FormsFieldType.NUMBER -> {
                // A comma decimal separator is swapped for a dot, so "3,5" parses as 3.5. Any text
                // the float parser rejects makes the check fail.
                val validNumberFormat = fieldContent.replace(",", ".")
                try {
                    validNumberFormat.toFloat()
                    true
                } catch (e: Exception) {
                    false
                }
            }

            else -> {
                true
            }
        }
    }

    override fun isFieldFilled(): Boolean {
        return fieldContent.isNotEmpty()
    }

    override fun getFieldData(): String {
        return when (fieldObjectSettings.fieldType) {
            SettingsConstants.FormsFieldType.NUMBER -> {
                // Applies the same comma-to-dot swap as the check, so "3,5" is sent as "3.5".
                formatToJson(fieldContent.replace(",", "."))
            }
            else -> {
                formatToJson(fieldContent)
            }
        }
    }

    override fun resetData() {
        fieldContent = ""
    }


    // region PRIVATE
    private fun formatToJson(data: String): String {
        val formatedContent = cleanQuotes(data)
        return """"${fieldObjectSettings.fieldId}":"$formatedContent""""
    }
    // endregion
}
