package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Google Maps' GoogleMap under its shortened name (the members of {@link GoogleMap}); the map view
 * makes its map as this. {@code c_2.a_2}, {@code c_2.d_2}, {@code c_2.e_2} are its camera-idle,
 * map-click and marker-click listeners.
 */
public class c_2 extends GoogleMap {
    c_2() {
    }

    @Override
    public com.google.android.gms.maps.model.e_2 b(MarkerOptions options) {
        return (com.google.android.gms.maps.model.e_2) addMarker(options);
    }

    public interface a_2 extends GoogleMap.a_2 {
    }

    public interface d_2 extends GoogleMap.d_2 {
    }

    public interface e_2 extends OnMarkerClickListener {
        boolean a(com.google.android.gms.maps.model.e_2 marker);

        @Override
        default boolean a(com.google.android.gms.maps.model.Marker marker) {
            return a((com.google.android.gms.maps.model.e_2) marker);
        }
    }
}
