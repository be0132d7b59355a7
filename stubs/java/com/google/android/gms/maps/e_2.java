package com.google.android.gms.maps;

/** Google Maps' OnMapReadyCallback under its shortened name: {@code N(c_2 map)} is told the map. */
public interface e_2 extends OnMapReadyCallback {
    void N(c_2 map);

    @Override
    default void N(GoogleMap googleMap) {
        N((c_2) googleMap);
    }
}
