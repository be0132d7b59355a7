package com.google.android.gms.auth.api.signin;

/** Google sign-in's GoogleSignInResult under its shortened name (see {@link GoogleSignInResult}); sign-in results are made as this. */
public class d_2 extends GoogleSignInResult {
    public d_2(GoogleSignInAccount account) {
        super(account);
    }
}
