package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for Google Maps' MapsInitializer: the stand-in map needs no setup, so
 * {@code initialize} (shortened {@code a}) answers success (0, as the real one does when ready).
 */
public class MapsInitializer {
    protected MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }

    public static int a(Context context) {
        return initialize(context);
    }
}
