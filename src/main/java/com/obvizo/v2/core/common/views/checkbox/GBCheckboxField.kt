/*
 * Applies settings-driven styling to a UI-kit checkbox field. It builds a selection-box style from
 * the settings object, then picks outlined or plain rendering from the settings' fill style
 * string.
 */
package com.obvizo.v2.core.common.views.checkbox

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldOutlinedStyle
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldPlainStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox

class GBCheckboxField : GBUICheckBoxField {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setGBSettingsField(gbSettingsBox: GBSettingsSelectionBox){
        // Same as the two-argument form with isRtl set to false.
        setGBSettingsField(gbSettingsBox, false)
    }

    fun setGBSettingsField(gbSettingsBox: GBSettingsSelectionBox, isRtl: Boolean){
        val styleBuilder = GBSettingsHelper.buildGBSelectionBoxFieldStyle(gbSettingsBox, isRtl)
        // Direction is always set to left-to-right here; isRtl only reaches the style builder.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        setStyle(gbSettingsBox.fillStyle,styleBuilder)
    }


    /**
     * Only "outlined" and "filled" are handled, and "filled" maps to the plain style; any other
     * string leaves the current viewStyle unchanged.
     */
    fun setStyle(style:String,fieldStyle:GBUISelectionBoxStyle){
        if(style == "outlined"){
            this.viewStyle = GBUICheckBoxFieldOutlinedStyle(this@GBCheckboxField,fieldStyle)
        }else if(style == "filled"){
            this.viewStyle = GBUICheckBoxFieldPlainStyle(this@GBCheckboxField,fieldStyle)
        }
    }
}
