package com.facebook;

/** The Facebook SDK's FacebookException under its shortened name; the stand-in's errors are made as this. */
public class k_2 extends FacebookException {
    public k_2(String message) {
        super(message);
    }
}
