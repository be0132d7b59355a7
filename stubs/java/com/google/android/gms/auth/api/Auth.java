package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/**
 * Stand-in for Google sign-in's Auth (sign-in is a service not rebuilt): {@code GOOGLE_SIGN_IN_API}
 * and {@code GoogleSignInApi} (see {@link GoogleSignInApi}).
 */
public final class Auth {
    public static final Object GOOGLE_SIGN_IN_API = new Object();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
