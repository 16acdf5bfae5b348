package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (Google Play services are not served here).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
