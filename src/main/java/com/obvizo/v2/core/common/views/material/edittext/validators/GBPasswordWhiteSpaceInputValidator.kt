package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator
import com.obvizo.gbuikit.components.edittext.validators.GBUIValidatorResponse
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages

/**
 * Check of a password: a password containing a white space is an error.
 */
class GBPasswordWhiteSpaceInputValidator : GBUIInputValidator {

    /**
     * Any white space found by Utils.containsWhiteSpace fails the check. Passing input gets the
     * default response, which carries no error.
     */
    override fun validate(input: String): GBUIValidatorResponse =
        if (Utils.containsWhiteSpace(input)) {
            GBUIValidatorResponse(true, Languages.getSpacesNotAllowed())
        } else {
            GBUIValidatorResponse()
        }
}
