package com.google.android.gms.common;

/** Google Play services' ConnectionResult under its shortened name (see {@link ConnectionResult}). */
public class b_2 extends ConnectionResult {
    public b_2(int errorCode) {
        super(errorCode);
    }
}
