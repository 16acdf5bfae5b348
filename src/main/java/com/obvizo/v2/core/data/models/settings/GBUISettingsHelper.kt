/*
 * Maps the settings models (shape, shadow, font, gradient, background, border) to the matching UI
 * kit style objects, passing most values straight across. Shadow presets replace the custom blur,
 * offset and opacity. Fonts and background images are loaded through DataManager. A disabled
 * gradient or an image without a url becomes null.
 */
package com.obvizo.v2.core.data.models.settings

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.v2.core.data.content.DataManager

/**
 * Converts the settings models into the styles of the UI kit.
 */
object GBUISettingsHelper {

    /**
     * The shadow presets of the [GBUIShadow.ShadowLevels] other than custom: blur and vertical offset in dp, opacity.
     */
    private class ShadowPreset(val blur: Float, val offsetY: Float, val opacity: Float)

    /**
     * Keyed by shadow type; CUSTOM has no entry, so a lookup for it returns null and the shadow's
     * own values are used. LEVEL3, for example, gives blur 16, offset (0, 4) and opacity 0.25.
     */
    private val shadowPresets = mapOf(
        GBUIShadow.ShadowLevels.LEVEL1 to ShadowPreset(4f, 1f, 0.15f),
        GBUIShadow.ShadowLevels.LEVEL2 to ShadowPreset(8f, 2f, 0.2f),
        GBUIShadow.ShadowLevels.LEVEL3 to ShadowPreset(16f, 4f, 0.25f)
    )

    /**
     * Passes the stored radius in dp unchanged, whatever the type; getRadiusBasedOnType is not
     * applied.
     */
    @JvmStatic
    fun buildGBUIShape(shape: GBSettingsShape): GBUIShape = GBUIShape(shape.type, shape.radius)

    /**
     * Same result as buildGBUIShape, under a second name.
     */
    @JvmStatic
    fun toGBUIShape(shape: GBSettingsShape): GBUIShape = buildGBUIShape(shape)

    /**
     * The UI kit shadow of [shadow]; a preset level gives its own blur, offset and opacity.
     */
    @JvmStatic
    fun buildGBUIShadow(shadow: GBSettingsShadow): GBUIShadow {
        val preset = shadowPresets[shadow.type]
        return GBUIShadow(
            enabled = shadow.enabled,
            position = shadow.position,
            type = shadow.type,
            color = GBUIColor(shadow.color),
            opacity = preset?.opacity ?: shadow.opacity,
            blur = preset?.blur ?: shadow.blur.toFloat(),
            offset = if (preset != null) {
                // A preset only offsets the shadow downward; its horizontal offset is always 0.
                GBUIShadow.Offset(0f, preset.offsetY)
            } else {
                GBUIShadow.Offset(shadow.offset.x.toFloat(), shadow.offset.y.toFloat())
            }
        )
    }

    /**
     * The UI kit font of [font]; a font without size gets [GBUIFont.DEFAULT_SIZE], without line height a
     * spacing multiplier of 1.
     */
    @JvmStatic
    fun buildGBUIFont(font: GBSettingsFont): GBUIFont = GBUIFont(
        typeface = font.urlFont.takeIf { it.isNotEmpty() }?.let { DataManager.instance().getTypeface(it) },
        color = GBUIColor(font.color),
        size = if (font.size > 0) font.size.toFloat() else GBUIFont.DEFAULT_SIZE,
        lineSpacing = if (font.lineHeight > 0f) font.lineHeight else 1f,
        letterSpacing = font.letterSpacingEm
    )

    /**
     * Copies the start and end points computed from the gradient angle; with the default angle 180
     * they are about (0.5, 0) and (0.5, 1), a top-to-bottom gradient.
     */
    @JvmStatic
    fun buildGBUIGradient(gradient: GBSettingsGradient): GBUIGradient = GBUIGradient(
        isEnabled = gradient.isEnabled,
        colors = gradient.colors,
        startPointX = gradient.startPointX,
        startPointY = gradient.startPointY,
        endPointX = gradient.endPointX,
        endPointY = gradient.endPointY
    )

    @JvmStatic
    fun buildGBUIBackground(background: GBSettingsBackground): GBUIBackgroundV2 = GBUIBackgroundV2(
        color = GBUIColor(background.color),
        opacity = background.opacity,
        image = background.image?.takeIf { it.isValid }?.let {
            // Requests a bitmap from DataManager only for an image whose url is not blank.
            GBUIBackgroundV2.Image(DataManager.instance().getSettingsBitmap(it.imageUrl))
        },
        gradient = background.gradient.takeIf { it.isEnabled }?.let { buildGBUIGradient(it) }
    )

    @JvmStatic
    fun buildGBUIBorder(border: GBSettingsBorder): GBUIBorderStyleV2 =
        GBUIBorderStyleV2(GBUIColor(border.color), border.size)
}
