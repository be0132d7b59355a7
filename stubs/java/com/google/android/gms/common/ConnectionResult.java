package com.google.android.gms.common;

/** Stand-in for Google Play services' ConnectionResult (sign-in is a service not rebuilt): why a connection failed. */
public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
