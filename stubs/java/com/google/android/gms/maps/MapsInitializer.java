package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for Google Maps' MapsInitializer: the stand-in map needs no setup, so
 * {@code initialize} answers success (0, as the real one does when ready).
 */
public class MapsInitializer {
    protected MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
