package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions: what a marker is made from. Shortened names some callers
 * use: {@code P1} = position, {@code R1} = title, {@code Q1} = snippet, {@code L1} = icon,
 * {@code A1} = draggable.
 */
public class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions P1(LatLng position) {
        return position(position);
    }

    public MarkerOptions R1(String title) {
        return title(title);
    }

    public MarkerOptions Q1(String snippet) {
        return snippet(snippet);
    }

    public MarkerOptions L1(BitmapDescriptor icon) {
        return icon(icon);
    }

    public MarkerOptions A1(boolean draggable) {
        return draggable(draggable);
    }
}
