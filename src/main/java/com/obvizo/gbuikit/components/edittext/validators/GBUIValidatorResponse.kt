package com.obvizo.gbuikit.components.edittext.validators

/**
 * The result of an input check: [isError] with its [message], or no error.
 */
data class GBUIValidatorResponse(
    val isError: Boolean = false,
    val message: String = ""
)
