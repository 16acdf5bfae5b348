package com.obvizo.gbuikit.components.edittext.validators

/**
 * A check of the text typed in a field.
 */
interface GBUIInputValidator {

    /**
     * Checks [input] and answers whether it is an error, with the message to show.
     */
    fun validate(input: String): GBUIValidatorResponse
}
