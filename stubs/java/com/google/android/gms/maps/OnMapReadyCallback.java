package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback: told the map once it is ready. Callers implement
 * {@code onMapReady} or its shortened name {@code N}.
 */
public interface OnMapReadyCallback {
    default void onMapReady(GoogleMap googleMap) {
        N(googleMap);
    }

    default void N(GoogleMap googleMap) {
    }
}
