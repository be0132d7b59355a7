package com.google.android.gms.common.api;

/** Stand-in for Google Play services' ResultCallback: told the result, {@code onResult}, or {@code a} under its shortened name. */
public interface ResultCallback<R> {
    default void onResult(R result) {
        a(result);
    }

    default void a(R result) {
    }
}
