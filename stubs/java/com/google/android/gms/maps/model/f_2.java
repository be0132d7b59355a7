package com.google.android.gms.maps.model;

/** Google Maps' MarkerOptions under its shortened name: the members of {@link MarkerOptions}. */
public class f_2 extends MarkerOptions {
}
