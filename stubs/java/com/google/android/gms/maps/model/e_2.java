package com.google.android.gms.maps.model;

/** Google Maps' Marker under its shortened name: the members of {@link Marker}; the map makes its markers as this. */
public class e_2 extends Marker {
    public e_2(MarkerOptions options) {
        super(options);
    }
}
