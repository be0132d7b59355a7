package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Google Play services' GoogleApiClient under its shortened name (see {@link GoogleApiClient});
 * {@code f_2.a_2} is its Builder and {@code f_2.c_2} its OnConnectionFailedListener.
 */
public class f_2 extends GoogleApiClient {
    f_2(Context context) {
        super(context);
    }

    public static class a_2 extends Builder {
        public a_2(Context context) {
            super(context);
        }
    }

    public interface c_2 extends OnConnectionFailedListener {
    }
}
