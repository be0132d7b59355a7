package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginManager. Nobody is logged in here, so logOut has nothing
 * to end.
 */
public class LoginManager {
    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    protected LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
    }

    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        loginBehavior = behavior;
        return this;
    }
}
