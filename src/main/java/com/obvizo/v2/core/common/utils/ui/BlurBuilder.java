package com.obvizo.v2.core.common.utils.ui;

import android.graphics.Bitmap;

import com.google.android.renderscript.Toolkit;

public class BlurBuilder {

    /**
     * A convenience method to scale (down) the image and then blur it.
     *
     * @param image      The source image.
     * @param blurRadius indicates how heavy should the blur be
     * @return An blurred representation of the source image
     */
    public static Bitmap blur(Bitmap image, int blurRadius) {
        // The image is shrunk to 40% before blurring, so 1000x500 becomes 400x200. The returned
        // bitmap keeps that smaller size.
        final float BITMAP_SCALE = 0.4f;

        // Scale the image down before blurring it
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        // Filtering is off, so the downscale samples pixels without smoothing; the blur hides the
        // difference.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);

        return Toolkit.INSTANCE.blur(inputBitmap, blurRadius);
    }
}
