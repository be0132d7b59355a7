package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.d_2;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.h_2;

/**
 * Stand-in for Google sign-in's Auth (sign-in is a service not rebuilt): {@code GOOGLE_SIGN_IN_API}
 * (shortened {@code e}) and {@code GoogleSignInApi} (shortened {@code f}). Nobody can sign in here:
 * the sign-in intent names Google's sign-in screen, which this build does not have, and every
 * result is a failure without an account. The API's shortened members: {@code a} =
 * getSignInIntent, {@code b} = getSignInResultFromIntent, {@code c} = signOut, {@code d} =
 * silentSignIn, {@code e} = revokeAccess.
 */
public final class Auth {
    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final Object e = GOOGLE_SIGN_IN_API;

    public static final SignInApi GoogleSignInApi = new SignInApi();
    public static final SignInApi f = GoogleSignInApi;

    private Auth() {
    }

    public static final class SignInApi {
        private SignInApi() {
        }

        public Intent a(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        public d_2 b(Intent data) {
            return new d_2(null);
        }

        public void c(GoogleApiClient client) {
        }

        public h_2<d_2> d(GoogleApiClient client) {
            return new h_2<>(new d_2(null));
        }

        public void e(GoogleApiClient client) {
        }
    }
}
