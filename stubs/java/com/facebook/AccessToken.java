package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken. Nobody signs in to Facebook here, so there is never a
 * current token: {@code getCurrentAccessToken()} answers null.
 */
public class AccessToken {
    protected AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
