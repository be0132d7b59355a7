package com.google.android.gms.common.api;

/** Google Play services' ResultCallback under its shortened name: {@code a(result)} = onResult. */
public interface n_2<R> {
    void a(R result);
}
