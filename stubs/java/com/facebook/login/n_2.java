package com.facebook.login;

/** The Facebook SDK's LoginManager under its shortened name (see {@link LoginManager}). */
public class n_2 extends LoginManager {
    n_2() {
    }

    public static n_2 e() {
        return (n_2) getInstance();
    }
}
