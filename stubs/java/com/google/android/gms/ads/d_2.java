package com.google.android.gms.ads;

/** Google Mobile Ads' AdRequest under its shortened name; {@code d_2.a_2} is its Builder (see {@link AdRequest}). */
public class d_2 extends AdRequest {
    protected d_2(Builder builder) {
        super(builder);
    }

    public static class a_2 extends Builder {
    }
}
