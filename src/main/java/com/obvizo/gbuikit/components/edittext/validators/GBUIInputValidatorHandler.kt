package com.obvizo.gbuikit.components.edittext.validators

/**
 * The input checks of a field, run in the order they were added.
 */
class GBUIInputValidatorHandler : ArrayList<GBUIInputValidator>() {

    /**
     * The response of the first check that finds an error in [input], or a response without error.
     */
    fun getError(input: String): GBUIValidatorResponse {
        // The first error wins, and later checks are not run. With no checks there is no error.
        for (validator in this) {
            val response = validator.validate(input)
            if (response.isError) {
                return response
            }
        }
        return GBUIValidatorResponse()
    }
}
