package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (Google Play services are not served here): a marker on a
 * {@link com.google.android.gms.maps.GoogleMap}, which keeps its options and state.
 * {@link #getIcon()}, {@link #getAnchorU()} and {@link #getAnchorV()} are the stand-in's read-back accessors.
 */
public final class Marker {

    /**
     * How a map takes back one of its shapes
     */
    public interface Removal<T> {
        void remove(T shape);
    }

    private final Removal<Marker> removal;
    private LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private final float alpha;
    private Object tag;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Removal<Marker> removal) {
        this.removal = removal;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        alpha = options.getAlpha();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        removal.remove(this);
    }
}
