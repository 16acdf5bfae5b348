package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Maps' BitmapDescriptor (Google Play services are not served here): the icon of a
 * marker, a bitmap or the default pin of a hue. {@link #getBitmap()} and {@link #getHue()} are the stand-in's
 * read-back accessors.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /**
     * @return the bitmap of the icon, null for a default pin
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * @return the hue of a default pin, in degrees
     */
    public float getHue() {
        return hue;
    }
}
