package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

/**
 * Stand-in for Google sign-in's GoogleSignInApi (sign-in is a service not rebuilt), reached as
 * {@code Auth.GoogleSignInApi}. Nobody can sign in here: the sign-in intent names Google's sign-in
 * screen, which this build does not have, and every result is a failure without an account.
 */
public final class GoogleSignInApi {
    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(null);
    }

    public void signOut(GoogleApiClient client) {
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(new GoogleSignInResult(null));
    }

    public void revokeAccess(GoogleApiClient client) {
    }
}
