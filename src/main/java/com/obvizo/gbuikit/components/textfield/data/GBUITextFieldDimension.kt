package com.obvizo.gbuikit.components.textfield.data

/**
 * The size of a text field.
 */
data class GBUITextFieldDimension(
    var fieldSize: FieldSize = FieldSize.SMALL
) {

    /**
     * The field sizes, with the height of a single line field in dp.
     */
    enum class FieldSize(val height: Int) {
        /**
         * The default size, so a new dimension is a 40 dp field.
         */
        SMALL(40),
        MEDIUM(48),
        LARGE(56)
    }
}
