package com.facebook;

/** The Facebook SDK's FacebookSdk under its shortened name: the members of {@link FacebookSdk}. */
public class o extends FacebookSdk {
    protected o() {
    }
}
