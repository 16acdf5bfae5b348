package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' Polyline (Google Play services are not served here): a line on a
 * {@link com.google.android.gms.maps.GoogleMap}, which keeps its options.
 */
public final class Polyline {

    private final Marker.Removal<Polyline> removal;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(PolylineOptions options, Marker.Removal<Polyline> removal) {
        this.removal = removal;
        points = new ArrayList<>(options.getPoints());
        color = options.getColor();
        width = options.getWidth();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        removal.remove(this);
    }
}
