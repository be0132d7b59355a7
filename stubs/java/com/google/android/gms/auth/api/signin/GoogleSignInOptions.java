/*
 * Options are plain values copied into the Builder and out again by build, so a built object
 * shares no list with its Builder.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google sign-in's GoogleSignInOptions: what sign-in would ask for. */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, new ArrayList<>());

    private final boolean email;
    private final List<Scope> scopes;

    GoogleSignInOptions(boolean email, List<Scope> scopes) {
        this.email = email;
        this.scopes = scopes;
    }

    public static class Builder {
        private boolean email;
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions base) {
            email = base.email;
            scopes.addAll(base.scopes);
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestScopes(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, new ArrayList<>(scopes));
        }
    }
}
