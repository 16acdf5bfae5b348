package com.obvizo.v2.modules.geoloc.interfaces

import android.app.Activity

/**
 * The geolocation module: the location permission of the app.
 */
interface IGeolocModuleInterface {

    /** Whether the app may read the location while in the foreground. */
    val isForegroundPermissionGranted: Boolean

    /**
     * Asks the user the location permission; [callback] receives whether it is granted.
     */
    fun requestLocationPermission(activity: Activity, callback: (Boolean) -> Unit)

    /**
     * Tells the user that the location permission is needed.
     */
    fun showToastForLocationPermission()
}
