package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginManager: {@code e()} = getInstance, {@code m()} = logOut,
 * {@code v(behavior)} = setLoginBehavior. Nobody is logged in here, so logOut has nothing to end.
 */
public class LoginManager {
    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    protected LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new n_2();
        }
        return instance;
    }

    public static LoginManager e() {
        return getInstance();
    }

    public void logOut() {
    }

    public void m() {
        logOut();
    }

    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        loginBehavior = behavior;
        return this;
    }

    public LoginManager v(LoginBehavior behavior) {
        return setLoginBehavior(behavior);
    }
}
