package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google sign-in's GoogleSignInOptions: what sign-in would ask for. {@code u} =
 * DEFAULT_SIGN_IN; the Builder (also {@code a_2}) has {@code b} = requestEmail, {@code e} =
 * requestScopes, {@code a} = build.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions u = new GoogleSignInOptions(false, new ArrayList<>());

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

        public Builder b() {
            return requestEmail();
        }

        public Builder e(Scope scope) {
            return requestScopes(scope);
        }

        public GoogleSignInOptions a() {
            return build();
        }
    }

    public static class a_2 extends Builder {
        public a_2(GoogleSignInOptions base) {
            super(base);
        }
    }
}
