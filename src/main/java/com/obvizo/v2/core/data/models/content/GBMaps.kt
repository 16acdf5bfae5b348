package com.obvizo.v2.core.data.models.content

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.GBApplication
import java.util.Locale

/**
 * A place of a map section. Adds to [GBItem]: `"address"`, `"latitude"`, `"longitude"`, `"phoneNumber"`,
 * `"email"`, `"website"`, `"pinIconUrl"` (an icon coloured with `"pinIconColor"`, "#RRGGBB"),
 * `"pinIconColoredUrl"` (an icon shown as is) and `"useThumbAsPinIcon"`.
 * Template tags added: `[ADDRESS]` and `[DISTANCE]`.
 */
class GBMaps(json: JsonNode) : GBItem(json) {

    val address: String = json.path("address").asText("")
    /**
     * Missing coordinates read as 0, 0, and distance is then measured to that point.
     */
    val latitude: Float = json.path("latitude").asDouble(0.0).toFloat()
    val longitude: Float = json.path("longitude").asDouble(0.0).toFloat()
    val phoneNumber: String = json.path("phoneNumber").asText("")
    val email: String = json.path("email").asText("")
    val website: String = json.path("website").asText("")
    val pinIconUrl: String = json.path("pinIconUrl").asText("")
    val pinIconColoredUrl: String = json.path("pinIconColoredUrl").asText("")
    /**
     * A non-empty value that Color.parseColor can't read throws IllegalArgumentException, which
     * fails the whole item.
     */
    val pinIconColor: Int = json.path("pinIconColor").asText("").let {
        if (it.isEmpty()) Color.BLACK else Color.parseColor(it)
    }
    val useThumbAsPinIcon: Boolean = json.path("useThumbAsPinIcon").asBoolean(false)

    /** The phone number as a "tel:" URI. */
    val phoneNumberUrl: String
        get() = if (phoneNumber.isEmpty()) "" else "tel:" + phoneNumber.replace(" ", "")

    /** The distance in metres from the device's last known location, or null when that location is unknown. */
    val distance: Float?
        get() = lastKnownLocation()?.let { location ->
            val results = FloatArray(1)
            // Each read of distance queries the location again; the result is in metres.
            Location.distanceBetween(location.latitude, location.longitude, latitude.toDouble(), longitude.toDouble(), results)
            results[0]
        }

    /** The distance as shown ("850 m", "12.3 km"), empty when unknown. */
    val distanceString: String
        get() = distance?.let {
            // Below 1000 the metres are truncated: 999.7 shows "999 m", and 1234 shows "1.2 km"
            // with the locale's decimal separator.
            if (it < 1000f) String.format(Locale.getDefault(), "%d m", it.toInt())
            else String.format(Locale.getDefault(), "%.1f km", it / 1000f)
        } ?: ""

    override fun tagValues(): Map<String, String> =
        super.tagValues() + mapOf("ADDRESS" to address, "DISTANCE" to distanceString)

    /** Orders places from the nearest to the farthest; places of unknown distance come last. */
    class DistanceComparator : Comparator<GBMaps> {
        // Float.MAX_VALUE sends unknown distances last. Distances are computed again on each
        // compare, so the location can move during a sort.
        override fun compare(first: GBMaps, second: GBMaps): Int =
            (first.distance ?: Float.MAX_VALUE).compareTo(second.distance ?: Float.MAX_VALUE)
    }

    companion object {

        private fun lastKnownLocation(): Location? {
            val context = GBApplication.getAppContext()
            // Either fine or coarse permission is enough; with neither there is no location.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null
            }
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Takes the newest fix among the enabled providers, or null when none has one.
            return locationManager.getProviders(true)
                .mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        }
    }
}
