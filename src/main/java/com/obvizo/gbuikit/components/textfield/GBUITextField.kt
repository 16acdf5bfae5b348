package com.obvizo.gbuikit.components.textfield

/**
 * Constants shared by the text fields of the UI kit.
 */
object GBUITextField {
    /**
     * A const, so Java reads it as a static final field.
     */
    const val TAG = "GBUITextField"
}
