package com.obvizo.v2.core.common.views.buttons

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.SettingsConstants

/**
 * Styles a [GBButtonIcon] from the settings of a button: background (color or gradient), border, shape,
 * title font and case, and an icon of the settings.
 *
 * The level of the button (1 main action, 2 secondary action, 3 text only) gives its look when the settings
 * of the button are missing from the JSON.
 *
 * `GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(1, buttonSettings)`
 */
class GBButtonGlobalStyleHelper private constructor(private val mButton: GBButtonIcon) {

    /**
     * Styles the button from [buttonSettings].
     */
    fun styleButtonWithLevel(level: Int, buttonSettings: GBSettingsButton?) {
        // Uses the default shape rule to turn the style of the settings into corners.
        styleButton(level, buttonSettings, SettingsConstants.defaultButtonV2ShapeRule)
    }

    /**
     * Styles the button from [buttonSettings] and shows the settings icon [iconKey] in the colour of the title.
     *
     * @param iconSize the size of the icon, in pixels
     * @param shapeRule gives the corners of the button from the style of the settings
     */
    fun styleButtonWithLevelAndIcon(
        level: Int,
        buttonSettings: GBSettingsButton?,
        iconKey: String,
        iconSize: Int,
        shapeRule: SettingsConstants.ButtonShapeRule = SettingsConstants.defaultButtonV2ShapeRule
    ) {
        val settings = styleButton(level, buttonSettings, shapeRule)
        // Uses the settings actually applied, which may be the level defaults, so the icon has the
        // same colour as the title.
        mButton.setIcon(UiUtils.generateSettingsColoredIconBitmap(iconKey, settings.titleFont.color), iconSize)
    }

    private fun styleButton(
        level: Int,
        buttonSettings: GBSettingsButton?,
        shapeRule: SettingsConstants.ButtonShapeRule
    ): GBSettingsButton {
        // Falls back to the look of the level when there are no settings, or when they ask to be
        // validated and their JSON is invalid.
        val settings = if (buttonSettings == null || (buttonSettings.shouldValidateJson && !buttonSettings.isJsonValid)) {
            getDefaultSettings(level)
        } else {
            buttonSettings
        }

        // Only ever hides the button. This helper never makes it visible again.
        if (!settings.display) {
            mButton.visibility = View.GONE
        }

        mButton.textView.setGBSettingsFont(settings.titleFont)
        mButton.textView.isAllCaps = settings.uppercase

        val radius = GBUiUtils.getRadiusForShape(mButton.context, shapeRule.getShape(settings.style))
        // The border size in the settings is in dp.
        val borderSize = UiUtils.convertDpToPixel(settings.border.size.toFloat(), mButton.context)
        mButton.background = StateListDrawable().apply {
            // The pressed entry must come first. StateListDrawable uses the first entry that
            // matches, and the empty state set matches every state.
            addState(
                intArrayOf(android.R.attr.state_pressed),
                createBackground(settings.background, settings.border, borderSize, radius, true)
            )
            addState(intArrayOf(), createBackground(settings.background, settings.border, borderSize, radius, false))
        }
        return settings
    }

    private fun createBackground(
        background: GBSettingsBackground,
        border: GBSettingsBorder,
        borderSize: Int,
        radius: Float,
        pressed: Boolean
    ): Drawable {
        // A pressed gradient darkens each of its colours.
        val drawable = if (background.gradient.isEnabled) {
            val colors = background.gradient.colors
            GradientDrawable(
                background.gradient.orientation,
                if (pressed) colors.map { GBUiUtils.getDarkenColor(it) }.toIntArray() else colors
            )
        } else {
            // The opacity is applied first, so the pressed colour sees the final alpha of the
            // colour.
            val color = GBUiUtils.addOpacityOnColor(GBUIColor(background.color), background.opacity).toInt()
            GradientDrawable().apply {
                setColor(if (pressed) pressedColor(color) else color)
            }
        }
        drawable.cornerRadius = radius
        // A border size of 0 draws no stroke.
        if (borderSize > 0) {
            drawable.setStroke(borderSize, border.color)
        }
        return drawable
    }

    /**
     * The colour of a pressed button: darker, or a light shade of black on a transparent button.
     */
    private fun pressedColor(color: Int): Int =
        if (Color.alpha(color) == 0) UiUtils.addOpacity(Color.BLACK, PRESSED_OVERLAY_OPACITY) else GBUiUtils.getDarkenColor(color)

    /**
     * The look of a button of [level] whose settings are missing.
     */
    private fun getDefaultSettings(level: Int): GBSettingsButton {
        return GBSettingsButton().apply {
            // The defaults are never rejected by the validation check in styleButton.
            shouldValidateJson = false
            style = SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED
            titleFont = GBSettingsFont().apply {
                size = DEFAULT_TITLE_SIZE
                // Level 1 is white on black. Levels 2 and 3 are black on transparent, and only
                // level 2 gets a 1 dp black border.
                color = if (level == 1) Color.WHITE else Color.BLACK
            }
            background = GBSettingsBackground().apply {
                color = if (level == 1) Color.BLACK else Color.TRANSPARENT
            }
            border = GBSettingsBorder().apply {
                if (level == 2) {
                    color = Color.BLACK
                    size = 1
                }
            }
        }
    }

    companion object {
        private const val DEFAULT_TITLE_SIZE = 14
        /**
         * A pressed transparent button gets a 10% black overlay, because darkening a fully
         * transparent colour would leave it invisible.
         */
        private const val PRESSED_OVERLAY_OPACITY = 0.1f

        /**
         * Starts styling [button].
         */
        @JvmStatic
        fun startHelperButton(button: GBButtonIcon): GBButtonGlobalStyleHelper = GBButtonGlobalStyleHelper(button)
    }
}
