/*
 * Rejects any input shorter than a minimum length, which is 6 unless the constructor is given
 * another value. A short input gets an error response with a localized message, and a long enough
 * one gets the no-argument response.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator
import com.obvizo.gbuikit.components.edittext.validators.GBUIValidatorResponse
import com.obvizo.v2.core.data.languages.Languages

/**
 * Check of a password: a password shorter than [minLength] characters is an error.
 */
class GBPasswordLengthInputValidator(private val minLength: Int = PASSWORD_MIN_LENGTH) : GBUIInputValidator {

    override fun validate(input: String): GBUIValidatorResponse =
        if (input.length < minLength) {
            GBUIValidatorResponse(true, Languages.getLanguageString("passwordTooShort"))
        } else {
            GBUIValidatorResponse()
        }

    companion object {
        const val PASSWORD_MIN_LENGTH = 6
    }
}
