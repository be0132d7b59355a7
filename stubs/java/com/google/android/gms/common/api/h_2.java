package com.google.android.gms.common.api;

/**
 * Google Play services' OptionalPendingResult under its shortened name: {@code f} = isDone,
 * {@code e} = get, {@code d(callback)} = setResultCallback. The stand-in's results are known at once.
 */
public class h_2<R> {
    private final R result;

    public h_2(R result) {
        this.result = result;
    }

    public boolean f() {
        return true;
    }

    public R e() {
        return result;
    }

    public void d(n_2<R> callback) {
        callback.a(result);
    }
}
