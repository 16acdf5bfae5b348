package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleBuilder.FieldLayoutType
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon

/**
 * Default settings of the form fields, and their conversion into the field styles of the UI kit.
 */
object GBSettingsHelper {

    private const val DEFAULT_TEXT_COLOR = "#464646"
    private const val DEFAULT_HELPER_COLOR = "#9C9C9C"

    /**
     * The font of the title above a field group, when the settings give none.
     */
    @JvmStatic
    fun buildDefaultSettingsHeaderTitleFont(): GBSettingsFont = GBSettingsFont().apply {
        // Sizes are in sp, as for every GBSettingsFont.
        size = 14
        color = Color.parseColor(DEFAULT_TEXT_COLOR)
    }

    /**
     * The font of the helper text above a field group, when the settings give none.
     */
    @JvmStatic
    fun buildDefaultSettingsHeaderHelperFont(): GBSettingsFont = GBSettingsFont().apply {
        size = 12
        color = Color.parseColor(DEFAULT_HELPER_COLOR)
    }

    /**
     * The font of the text of a field of [fieldSize], when the settings give none.
     */
    @JvmStatic
    fun buildDefaultSettingsFont(fieldSize: FieldSize): GBSettingsFont = GBSettingsFont().apply {
        // The when covers every FieldSize, so an enum value added later will not compile until it
        // gets a size.
        size = when (fieldSize) {
            FieldSize.SMALL -> 14
            FieldSize.MEDIUM -> 16
            FieldSize.LARGE -> 18
        }
        color = Color.parseColor(DEFAULT_TEXT_COLOR)
    }

    /**
     * The UI kit style of the items of a checkbox or radio field.
     */
    @JvmStatic
    fun buildGBSelectionBoxFieldStyle(selectionBox: GBSettingsSelectionBox, isRtl: Boolean): GBUISelectionBoxStyle =
        GBUISelectionBoxStyle(
            textFont = GBUISettingsHelper.buildGBUIFont(selectionBox.textFont),
            color = GBUIColor(selectionBox.color),
            selectedTextColor = GBUIColor(selectionBox.selectedState.textColor),
            selectedColor = GBUIColor(selectionBox.selectedState.color),
            shape = GBUISettingsHelper.buildGBUIShape(selectionBox.shape),
            size = selectionBox.size,
            isRtl = isRtl
        )

    /**
     * The UI kit style of a text field. The [layoutType] (title inside or outside the field) is laid out by the
     * text field style that the style builder creates; the values of the style are the same for both layouts.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun buildGBFieldStyleV2(field: GBSettingsField, layoutType: FieldLayoutType, isRtl: Boolean): GBUIFieldStyle {
        // The top-level values come from the inactive state. Each state, inactive included, also
        // gets its own full style.
        val inactive = field.inactive
        return GBUIFieldStyle(
            font = GBUISettingsHelper.buildGBUIFont(inactive.textFont),
            titleFont = GBUISettingsHelper.buildGBUIFont(inactive.titleFont),
            helperFont = GBUISettingsHelper.buildGBUIFont(inactive.helperFont),
            errorColor = GBUIColor(field.errorColor),
            fieldShape = GBUISettingsHelper.buildGBUIShape(field.shape),
            fieldAlignment = if (isRtl) GBUIFieldStyle.FieldAlignment.RIGHT else GBUIFieldStyle.FieldAlignment.LEFT,
            fieldDimension = GBUITextFieldDimension(field.size),
            backgroundStyle = GBUISettingsHelper.buildGBUIBackground(inactive.background),
            borderStyle = GBUISettingsHelper.buildGBUIBorder(inactive.border),
            shadow = GBUISettingsHelper.buildGBUIShadow(inactive.shadow),
            iconLeft = buildIcon(inactive.leftIconKey, inactive.iconColor),
            iconRight = buildIcon(inactive.rightIconKey, inactive.iconColor),
            inactiveState = buildStateStyle(inactive),
            focusStyle = buildStateStyle(field.focus),
            completeStyle = buildStateStyle(field.complete),
            disableStyle = buildStateStyle(field.disabled)
        )
    }

    /**
     * Icons are looked up again for each state and drawn in that state's icon color, so the
     * inactive icons are built twice per field style.
     */
    private fun buildStateStyle(state: GBSettingsField.State): GBUITextFieldStateStyle = GBUITextFieldStateStyle(
        font = GBUISettingsHelper.buildGBUIFont(state.textFont),
        titleFont = GBUISettingsHelper.buildGBUIFont(state.titleFont),
        helperFont = GBUISettingsHelper.buildGBUIFont(state.helperFont),
        backgroundStyle = GBUISettingsHelper.buildGBUIBackground(state.background),
        borderStyle = GBUISettingsHelper.buildGBUIBorder(state.border),
        shadow = GBUISettingsHelper.buildGBUIShadow(state.shadow),
        leftIcon = buildIcon(state.leftIconKey, state.iconColor),
        rightIcon = buildIcon(state.rightIconKey, state.iconColor)
    )

    /**
     * The icon of the icon set named [key], drawn in [color]; null for an empty key or an unknown icon.
     */
    private fun buildIcon(key: String, color: Int): GBUIIcon? {
        // An empty key means no icon, and no lookup is made.
        if (key.isEmpty()) return null
        // An icon the set cannot give results in no icon instead of an error.
        val bitmap = DataManager.instance().getSettingsIcon(GBIcon(key, color)) ?: return null
        // The app resources set the drawable's density, so the bitmap scales to the app's display
        // metrics.
        return GBUIIcon(BitmapDrawable(GBApplication.getAppContext().resources, bitmap))
    }
}
