package com.facebook.login;

import com.facebook.AccessToken;

/** The Facebook SDK's LoginResult under its shortened name (see {@link LoginResult}). */
public class p extends LoginResult {
    public p(AccessToken accessToken) {
        super(accessToken);
    }
}
