package com.google.android.gms.maps.model;

/** Google Maps' BitmapDescriptorFactory under its shortened name: the members of {@link BitmapDescriptorFactory}. */
public class b_2 extends BitmapDescriptorFactory {
    protected b_2() {
    }
}
