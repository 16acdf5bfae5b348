/*
 * Base class for every form field's data. Subclasses supply the fill, format, serialize and reset
 * logic, and this class combines them into a send-readiness rule and tracks an error display
 * state.
 */
package com.obvizo.v2.core.forms.models

abstract class GBFieldDataCommon(val fieldObjectSettings: GBFieldObjectSettings) {

    var animateForError: Boolean = false
        private set

    var isErrorState: Boolean = false
        private set

    /**
     * The error flag stays set until setNormalState is called, while onAnimationProcessed clears
     * only the one-shot animation flag.
     */
    fun setErrorState(shouldAnimateError: Boolean) {
        animateForError = shouldAnimateError
        isErrorState = true
    }

    fun onAnimationProcessed() {
        animateForError = false
    }

    fun setNormalState() {
        animateForError = false
        isErrorState = false
    }

    abstract fun isRegexOK(): Boolean
    abstract fun isFieldFilled(): Boolean
    abstract fun getFieldData(): String
    abstract fun resetData()

    fun isFieldReadyToBeSent(): Boolean {
        // A filled field must pass its format check, and an empty one passes only when it is not
        // required.
        return if(isFieldFilled()) {
            isRegexOK()
        } else {
            if (fieldObjectSettings.isRequired) {
                false
            } else {
                true
            }
        }
    }

    protected fun cleanQuotes(data: String): String {
        if (data.isNotEmpty()) {
            // Backslashes are doubled first so that the backslashes added for quotes and control
            // characters are not doubled again. For example, say "hi" becomes say \"hi\".
            return data.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t")
        }
        return data
    }
}
