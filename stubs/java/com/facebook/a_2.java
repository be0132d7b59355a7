package com.facebook;

/** The Facebook SDK's AccessToken under its shortened name: the members of {@link AccessToken}. */
public class a_2 extends AccessToken {
    protected a_2() {
    }
}
