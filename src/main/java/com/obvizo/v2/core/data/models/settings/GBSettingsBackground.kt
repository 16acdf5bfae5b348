/*
 * Reads a background through its Builder, whose defaults fill in the color, opacity and
 * transparency effect that the JSON node lacks. Builder.applyTo writes all five fields into a
 * given instance: the JSON constructor uses it on itself, and build uses it on a new one. The copy
 * constructor wraps the gradient in a new GBSettingsGradient but keeps the same image object.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import java.util.Locale

/**
 * A background: a color with its opacity, or a gradient when it is enabled, optionally an image,
 * and the effect applied to what lies behind it.
 */
class GBSettingsBackground() {

    var color: Int = Color.TRANSPARENT
    var opacity: Float = 1f
    var gradient: GBSettingsGradient = GBSettingsGradient()
    var image: GBSettingsImage? = null
    var transparencyEffect: TransparencyEffectType = TransparencyEffectType.NONE

    /**
     * No builder defaults are set here, so missing values give a transparent color, opacity 1 and
     * no effect.
     */
    constructor(jsonNode: JsonNode?) : this() {
        Builder(jsonNode).applyTo(this)
    }

    constructor(background: GBSettingsBackground) : this() {
        color = background.color
        opacity = background.opacity
        gradient = GBSettingsGradient(background.gradient)
        image = background.image
        transparencyEffect = background.transparencyEffect
    }

    /**
     * What is done to the content behind a background that is not opaque.
     */
    enum class TransparencyEffectType {
        NONE, BLUR;

        companion object {
            /**
             * Case-insensitive: "blur" or "Blur" give BLUR, while null and every other string give
             * NONE.
             */
            @JvmStatic
            fun getType(value: String?): TransparencyEffectType =
                if (value?.uppercase(Locale.ROOT) == "BLUR") BLUR else NONE
        }
    }

    /**
     * Reads a background from its JSON node; the values the node lacks are the given defaults.
     */
    class Builder(private val jsonNode: JsonNode?) {

        private val JSON_COLOR = "color"
        private val JSON_OPACITY = "opacity"
        private val JSON_GRADIENT = "gradient"
        private val JSON_IMAGE = "image"
        private val JSON_TRANSPARENCY_EFFECT = "transparencyEffect"

        /**
         * These are used only where the node has no value for the key; gradient and image have no
         * default setter.
         */
        private var defaultColor: Int = Color.TRANSPARENT
        private var defaultOpacity: Float = 1f
        private var defaultTransparencyEffect: TransparencyEffectType = TransparencyEffectType.NONE

        fun setDefaultColor(color: Int): Builder {
            defaultColor = color
            return this
        }

        fun setDefaultOpacity(opacity: Float): Builder {
            defaultOpacity = opacity
            return this
        }

        fun setDefaultTransparencyEffect(effect: TransparencyEffectType): Builder {
            defaultTransparencyEffect = effect
            return this
        }

        fun build(): GBSettingsBackground = applyTo(GBSettingsBackground())

        internal fun applyTo(background: GBSettingsBackground): GBSettingsBackground {
            background.color = Settings.getColor(jsonNode, JSON_COLOR, defaultColor)
            background.opacity = Settings.getFloat(jsonNode, JSON_OPACITY, defaultOpacity)
            // The gradient is built even from a null object, while the image stays null unless an
            // "image" object is found.
            background.gradient = GBSettingsGradient(Settings.getObject(jsonNode, JSON_GRADIENT))
            background.image = Settings.getObject(jsonNode, JSON_IMAGE)?.let { GBSettingsImage(it) }
            // A string that is present goes through getType, so an unknown value gives NONE, not
            // the builder default; only a null from getString falls back to
            // defaultTransparencyEffect.
            background.transparencyEffect = Settings.getString(jsonNode, JSON_TRANSPARENCY_EFFECT, null)
                ?.let { TransparencyEffectType.getType(it) } ?: defaultTransparencyEffect
            return background
        }
    }
}
