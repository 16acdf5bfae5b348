/*
 * Applies a settings selection box to a radio field. A style object is built from the settings
 * together with the right-to-left flag, and the box's fill style string then chooses between the
 * outlined and plain renderings.
 */
package com.obvizo.v2.core.common.views.radiobutton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldOutlinedStyle
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldPlainStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox

class GBRadioField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GBUIRadioField(context, attrs, defStyleAttr) {


    /**
     * The single-argument form treats the field as left-to-right.
     */
    fun setGBSettingsField(gbSettingsBox: GBSettingsSelectionBox) {
        setGBSettingsField(gbSettingsBox, false)
    }

    fun setGBSettingsField(gbSettingsBox: GBSettingsSelectionBox, isRtl: Boolean) {
        val style = GBSettingsHelper.buildGBSelectionBoxFieldStyle(gbSettingsBox,isRtl)
        // The right-to-left flag is used only to build the style, and the view's own direction is
        // fixed to left-to-right, so any mirroring has to come from the style.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        setStyle(gbSettingsBox.fillStyle, style)
    }

    fun setStyle(style:String, fieldStyle:GBUISelectionBoxStyle) {
        // Only the exact strings "outlined" and "filled" change the look; any other value, such as
        // "Filled" with a capital letter, leaves the current view style in place.
        if (style == "outlined") {
            setViewStyle(GBUIRadioFieldOutlinedStyle(this, fieldStyle))
        } else if (style == "filled") {
            setViewStyle(GBUIRadioFieldPlainStyle(this, fieldStyle))
        }
    }
}
