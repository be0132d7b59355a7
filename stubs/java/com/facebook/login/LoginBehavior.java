package com.facebook.login;

/** Stand-in for the Facebook SDK's LoginBehavior: how login would be tried. */
public class LoginBehavior {
    public static final LoginBehavior NATIVE_WITH_FALLBACK = new LoginBehavior();

    protected LoginBehavior() {
    }
}
