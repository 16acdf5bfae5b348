package com.obvizo.v2.core.data.models.settings

import android.content.res.Resources
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.data.Settings
import java.util.Locale

/**
 * The corner shape of an element: its [type] and, for [GBUIShape.ShapeType.CUSTOM], its [radius] in dp.
 */
class GBSettingsShape(jsonNode: JsonNode? = null, defaultType: GBUIShape.ShapeType = GBUIShape.ShapeType.SHARP) {

    private val JSON_TYPE = "type"
    private val JSON_RADIUS = "radius"

    var type: GBUIShape.ShapeType = defaultType

    /** Corner radius of a custom shape, in dp. */
    @set:JvmName("setRadiusValue")
    var radius: Int = 0

    init {
        jsonNode?.let {
            val typeName = Settings.getString(jsonNode, JSON_TYPE, "").uppercase(Locale.ROOT)
            // An unknown or missing name falls back to defaultType, which is not always SHARP.
            type = GBUIShape.ShapeType.values().firstOrNull { it.name == typeName } ?: defaultType
            radius = Settings.getInt(jsonNode, JSON_RADIUS, 0)
        }
    }

    /**
     * No node is passed, so the copy starts from the source's type; the radius is copied after.
     */
    constructor(shape: GBSettingsShape) : this(null, shape.type) {
        radius = shape.radius
    }

    fun setRadius(radius: Int) {
        this.radius = radius
    }

    /**
     * The corner radius that the shape type gives: 0 when sharp, [ROUNDED_RADIUS] when rounded,
     * [ROUND_RADIUS] (large enough to round the ends of any element) when round, [radius] when custom.
     *
     * @param convertToPx true for a value in pixels, false for a value in dp.
     */
    fun getRadiusBasedOnType(convertToPx: Boolean): Int {
        val radiusDp = when (type) {
            GBUIShape.ShapeType.SHARP -> 0
            GBUIShape.ShapeType.ROUNDED -> ROUNDED_RADIUS
            GBUIShape.ShapeType.ROUND -> ROUND_RADIUS
            GBUIShape.ShapeType.CUSTOM -> radius
        }
        // Uses the system display density and truncates: 4 dp at density 2.625 gives 10 px, not
        // 10.5.
        return if (convertToPx) (radiusDp * Resources.getSystem().displayMetrics.density).toInt() else radiusDp
    }

    companion object {
        /** Corner radius of a rounded shape, in dp. */
        const val ROUNDED_RADIUS = 4

        /** Corner radius of a round shape, in dp: drawables clamp it to half the element's height. */
        const val ROUND_RADIUS = 999
    }
}
