package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps' CameraUpdate (Google Play services are not served here): a move of the camera,
 * made by {@link CameraUpdateFactory}.
 */
public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    CameraPosition apply(CameraPosition current) {
        if (bounds != null) {
            // The zoom at which the bounds' larger span fills about one tile width (256 px) of the world
            double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) {
                lngSpan += 360;
            }
            double span = Math.max(Math.max(lngSpan, latSpan), 1e-6);
            // This zoom ignores the map's size in pixels, which the real camera fits the bounds
            // into.
            float boundsZoom = (float) Math.max(0, Math.min(21, Math.log(360 / span) / Math.log(2)));
            return new CameraPosition(bounds.getCenter(), boundsZoom);
        }
        return new CameraPosition(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
    }
}
