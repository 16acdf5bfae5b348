package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator
import com.obvizo.gbuikit.components.edittext.validators.GBUIValidatorResponse
import com.obvizo.v2.core.data.languages.Languages

/**
 * Check of a required field: an empty (or blank) input is an error.
 */
class GBMandatoryFieldInputValidator : GBUIInputValidator {

    /**
     * Blank covers empty and white-space-only input, so "   " fails as well.
     */
    override fun validate(input: String): GBUIValidatorResponse =
        if (input.isBlank()) {
            // The response is flagged as an error, with the localized message.
            GBUIValidatorResponse(true, Languages.getLanguageString("mandatoryField"))
        } else {
            GBUIValidatorResponse()
        }
}
