package c.e.b.d.a.a;

import com.google.android.gms.auth.api.Auth;

/** Google sign-in's Auth under its shortened name: {@code e} = GOOGLE_SIGN_IN_API, {@code f} = GoogleSignInApi (see Auth). */
public final class a_2 {
    public static final Object e = Auth.GOOGLE_SIGN_IN_API;
    public static final Auth.SignInApi f = Auth.GoogleSignInApi;

    private a_2() {
    }
}
