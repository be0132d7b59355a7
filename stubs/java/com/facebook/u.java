package com.facebook;

/** The Facebook SDK's GraphResponse under its shortened name. */
public class u extends GraphResponse {
    protected u() {
    }
}
