package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Stand-in for Google sign-in's GoogleSignInAccount. The stand-in never signs anyone in, so no
 * account is made; the members are the shortened names the callers read: {@code E1} = getId,
 * {@code A1} = getDisplayName, {@code B1} = getEmail, {@code G1} = getPhotoUrl.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String E1() {
        return id;
    }

    public String A1() {
        return displayName;
    }

    public String B1() {
        return email;
    }

    public Uri G1() {
        return photoUrl;
    }
}
