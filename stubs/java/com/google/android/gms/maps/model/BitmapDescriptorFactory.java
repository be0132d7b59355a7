/*
 * These descriptors only hold the bitmap or hue they were given.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Stand-in for Google Maps' BitmapDescriptorFactory: {@code fromBitmap} and {@code defaultMarker(hue)}. */
public class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0F;

    protected BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, hue);
    }
}
