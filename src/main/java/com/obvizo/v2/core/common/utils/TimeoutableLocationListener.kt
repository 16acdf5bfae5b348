package com.obvizo.v2.core.common.utils

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

/**
 * Location listener giving the first location found to [listener], or a failure when no location is found
 * within [timeoutMillis]. The updates of [locationManager] stop after either.
 */
class TimeoutableLocationListener(
    private val locationManager: LocationManager?,
    timeoutMillis: Long,
    private val listener: GeolocationListener
) : LocationListener {

    /**
     * Receiver of the result of a location request
     */
    interface GeolocationListener {
        fun onLocationChanged(location: Location)
        fun onLocationFailed(errorMsg: String?)
    }

    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Set only by stop(), so the listener hears exactly one outcome: a location or the timeout,
     * never both.
     */
    private var mDone = false

    private val mTimeoutRunnable = Runnable {
        if (!mDone) {
            stop()
            listener.onLocationFailed(TIMEOUT_MESSAGE)
        }
    }

    init {
        // The timeout counts from the construction of this listener, and the runnable runs on the
        // main thread.
        mHandler.postDelayed(mTimeoutRunnable, timeoutMillis)
    }

    override fun onLocationChanged(location: Location) {
        if (!mDone) {
            stop()
            listener.onLocationChanged(location)
        }
    }

    override fun onProviderEnabled(provider: String) = Unit

    override fun onProviderDisabled(provider: String) = Unit

    /**
     * Removing both the pending timeout and the location updates here means no later callback can
     * reach the listener.
     */
    private fun stop() {
        mDone = true
        mHandler.removeCallbacks(mTimeoutRunnable)
        locationManager?.removeUpdates(this)
    }

    companion object {
        private const val TIMEOUT_MESSAGE = "Location timeout"
    }
}
