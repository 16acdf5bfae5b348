package com.obvizo.v2.core.maps.utils

import com.google.android.gms.maps.model.LatLng

/**
 * A shape read from a GeoJSON feature by [GMapsUtils]: a point, a line or a polygon, with the style properties
 * of the feature ("stroke", "stroke-width", "stroke-opacity", "fill", "fill-opacity", "marker-color",
 * "marker-size", "marker-symbol"), kept as their GeoJSON texts.
 */
class Placemark {

    /**
     * "point", "line" or "polygon"
     */
    var type: String? = null

    /**
     * The points of the shape, "longitude,latitude" pairs separated by spaces
     */
    var coordinates: String? = null

    var stroke: String? = null
    var strokewidth: String? = null
    var strokeopacity: String? = null
    var fill: String? = null
    var fillOpacity: String? = null
    var markercolor: String? = null
    var markersize: String? = null

    /**
     * The url of the icon of a point, then the path of its downloaded file
     */
    var markersymbol: String? = null

    /**
     * Keeps the Java setter name setIsFilled.
     */
    @set:JvmName("setIsFilled")
    var isFilled: Boolean = false

    @set:JvmName("setIsPoint")
    var isPoint: Boolean = false

    /**
     * @return the points of [coordinates]
     */
    fun getPoints(): List<LatLng> =
        coordinates.orEmpty().trim().split(" ").filter { it.isNotBlank() }.map { pair ->
            val lonLat = pair.split(",")
            // GeoJSON puts longitude first, so the pair is swapped: "2.35,48.85" gives
            // LatLng(48.85, 2.35). Empty pieces left by repeated spaces are dropped. A pair with
            // no comma or a non-number throws.
            LatLng(lonLat[1].toDouble(), lonLat[0].toDouble())
        }
}
