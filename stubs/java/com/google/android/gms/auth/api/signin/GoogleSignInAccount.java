package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Stand-in for Google sign-in's GoogleSignInAccount. The stand-in never signs anyone in, so no
 * account is made; the members are those the callers read.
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

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
