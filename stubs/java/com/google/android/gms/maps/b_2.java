package com.google.android.gms.maps;

/** Google Maps' CameraUpdateFactory under its shortened name: the members of {@link CameraUpdateFactory}. */
public class b_2 extends CameraUpdateFactory {
    protected b_2() {
    }
}
