/*
 * Turns a Lottie settings JSON node into playback options: file URL, speed, looping, autoplay,
 * mode, direction, background color, repeat count and parsed colors. Each property has a default
 * that stays when the node is null, and it is set only inside the constructor. During
 * construction, getColorsInt converts the color strings, and isValid later reports whether a file
 * URL was given.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import kotlin.math.max

/**
 * Lottie animation settings.
 */
class GBSettingsLottie {

    private val JSON_LOTTIE_FILE_URL = "lottieFileUrl"

    private val JSON_SPEED = "speed"
    private val JSON_LOOP = "loop"
    private val JSON_AUTOPLAY = "autoplay"
    private val JSON_MODE = "mode"
    private val JSON_DIRECTION = "direction"
    private val JSON_BACKGROUND_COLOR = "backgroundColor"
    private val JSON_COLORS = "colors"
    private val JSON_COUNT = "count"

    var fileUrl: String? = null
        private set
    var speed: Float = 1.0f
        private set
    var loop: Boolean = true
        private set
    var autoplay: Boolean = true
        private set
    var mode : LottieAnimationMode = LottieAnimationMode.NORMAL
        private set
    var direction : LottieAnimationDirection = LottieAnimationDirection.NORMAL
        private set
    var backgroundColor : Int = 0
        private set
    var colors : Array<Int?> = arrayOfNulls<Int>(0)
        private set
    var count : Int = 1
        private set

    constructor(jsonNode: JsonNode?) {

        jsonNode?.let {
            fileUrl = Settings.getString(jsonNode, JSON_LOTTIE_FILE_URL, null)
            speed = Settings.getFloat(jsonNode, JSON_SPEED, 1.0f)
            loop = Settings.getBool(jsonNode, JSON_LOOP, true)
            autoplay = Settings.getBool(jsonNode, JSON_AUTOPLAY, true)
            // Only the exact string "bounce" selects BOUNCE; any other value, including "Bounce",
            // plays normally.
            mode = when (Settings.getString(jsonNode, JSON_MODE,"normal")) {
                "bounce" -> LottieAnimationMode.BOUNCE
                else -> LottieAnimationMode.NORMAL
            }
            // Only -1 reverses playback; 0, 1 or 2 all map to NORMAL.
            direction = when (Settings.getInt(jsonNode, JSON_DIRECTION,1)) {
                -1 -> LottieAnimationDirection.REVERSE
                else -> LottieAnimationDirection.NORMAL
            }
            backgroundColor = Settings.getColor(jsonNode, JSON_BACKGROUND_COLOR, Color.TRANSPARENT)
            // Negative counts clamp to zero, so -3 becomes 0.
            count = max(Settings.getInt(jsonNode, JSON_COUNT, 0),0)
            colors = getColorsInt(Settings.getStringArray(jsonNode, JSON_COLORS))

        }
    }

    constructor() : this(null)

    /**
     * Null, empty or whitespace-only URLs count as invalid.
     */
    fun isValid(): Boolean {
        return !fileUrl.isNullOrBlank()
    }

    /**
     * Convert Lottie animation colors to RGB int array.
     *
     * @param String colorsString colors expressed in hex strings
     * @return Array<Int>  RGB color list
     * */
    private fun getColorsInt(colorsString: Array<String>) : Array<Int?> {
        // Every slot is prefilled with 0 before parsing, so no null survives in a returned
        // non-empty array.
        val lottieIntColors = arrayOfNulls<Int>(colorsString.size)
        val defaultColor : Int = 0
        for (color in lottieIntColors.indices) {
            lottieIntColors[color] = defaultColor
        }
        for (i in colorsString.indices) {
            try {
                // Empty entries and the literal "transparent" map to 0, which is fully
                // transparent; other entries go through Color.parseColor, so "#FF0000" becomes
                // 0xFFFF0000.
                lottieIntColors[i] = if ((colorsString[i].isNullOrEmpty()) || (colorsString[i].contentEquals("transparent"))) {
                    defaultColor
                } else {
                    Color.parseColor(colorsString[i])
                }
            } catch (e : Exception) {
                // One unparsable entry discards the whole list and returns an empty array rather
                // than a partial one.
                return arrayOfNulls<Int>(0)
            }

        }

        return lottieIntColors
    }

    enum class LottieAnimationDirection {
        NORMAL, REVERSE;
    }

    enum class LottieAnimationMode {
        NORMAL, BOUNCE;
    }
}
