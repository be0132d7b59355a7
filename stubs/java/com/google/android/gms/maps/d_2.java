package com.google.android.gms.maps;

/** Google Maps' MapsInitializer under its shortened name: the members of {@link MapsInitializer}. */
public class d_2 extends MapsInitializer {
    protected d_2() {
    }
}
