package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's GoogleSignInResult: {@code b} = isSuccess, {@code a} = getSignInAccount. */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean b() {
        return account != null;
    }

    public GoogleSignInAccount a() {
        return account;
    }
}
