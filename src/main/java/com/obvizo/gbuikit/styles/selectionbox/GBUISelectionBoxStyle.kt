package com.obvizo.gbuikit.styles.selectionbox

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape

/**
 * The style of the items of a checkbox or radio field.
 *
 * @param textFont The font of an unselected item text.
 * @param color The color of an unselected box.
 * @param selectedTextColor The text color of a selected item.
 * @param selectedColor The color of a selected box.
 * @param shape The shape of a checkbox.
 * @param size The size of the boxes.
 * @param isRtl True to lay the items out from right to left.
 */
class GBUISelectionBoxStyle(
    var textFont: GBUIFont = GBUIFont(),
    var color: GBUIColor = GBUIColor(),
    var selectedTextColor: GBUIColor = GBUIColor(),
    var selectedColor: GBUIColor = GBUIColor(),
    var shape: GBUIShape = GBUIShape(),
    var size: FieldSize = FieldSize.SMALL,
    var isRtl: Boolean = false
) {

    /**
     * The width and height of a box, in dp.
     */
    val boxSize: Int
        get() = when (size) {
            // The side grows by 4 dp per step: SMALL 16, MEDIUM 20, LARGE 24. The when has no
            // else, so a new FieldSize entry fails to compile until it is added here.
            FieldSize.SMALL -> 16
            FieldSize.MEDIUM -> 20
            FieldSize.LARGE -> 24
        }
}
