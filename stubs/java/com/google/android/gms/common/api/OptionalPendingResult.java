package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' OptionalPendingResult: {@code isDone}, {@code get},
 * {@code setResultCallback}. The stand-in's results are known at once.
 */
public class OptionalPendingResult<R> {
    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public boolean isDone() {
        return true;
    }

    public R get() {
        return result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
