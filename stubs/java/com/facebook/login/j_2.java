package com.facebook.login;

/** The Facebook SDK's LoginBehavior under its shortened name (see {@link LoginBehavior}). */
public class j_2 extends LoginBehavior {
    protected j_2() {
    }
}
