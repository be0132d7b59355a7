package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLng (maps are a service not rebuilt): a point. Some callers read the
 * shortened fields {@code f} (= latitude) and {@code g} (= longitude).
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;
    public final double f;
    public final double g;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.f = latitude;
        this.g = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
