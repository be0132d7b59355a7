package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback: told how a login ended. Callers implement the
 * real names or the shortened ones ({@code a} = onSuccess, {@code b} = onCancel, {@code c} = onError).
 */
public interface FacebookCallback<T> {
    default void onSuccess(T result) {
        a(result);
    }

    default void onCancel() {
        b();
    }

    default void onError(FacebookException error) {
        c(error);
    }

    default void a(T result) {
    }

    default void b() {
    }

    default void c(FacebookException error) {
    }
}
