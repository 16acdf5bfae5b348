package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' Polygon (Google Play services are not served here): a shape on a
 * {@link com.google.android.gms.maps.GoogleMap}, which keeps its options.
 */
public final class Polygon {

    private final Marker.Removal<Polygon> removal;
    private final List<LatLng> points;
    private final int strokeColor;
    private final float strokeWidth;
    private final int fillColor;

    public Polygon(PolygonOptions options, Marker.Removal<Polygon> removal) {
        this.removal = removal;
        points = new ArrayList<>(options.getPoints());
        strokeColor = options.getStrokeColor();
        strokeWidth = options.getStrokeWidth();
        fillColor = options.getFillColor();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void remove() {
        removal.remove(this);
    }
}
