package com.obvizo.v2.core.maps.utils

/**
 * The shapes ([Placemark]) read from a GeoJSON file by [GMapsUtils]. A shape is filled in as
 * [currentPlacemark], then kept with [addCurrentPlacemark].
 */
class NavigationDataSet {

    val placemarks = ArrayList<Placemark>()

    var currentPlacemark: Placemark? = null

    fun addCurrentPlacemark() {
        // A null current placemark adds nothing; adding the same one twice keeps it twice.
        currentPlacemark?.let { placemarks.add(it) }
    }
}
