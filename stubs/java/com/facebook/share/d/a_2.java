package com.facebook.share.d;

import androidx.fragment.app.Fragment;

/**
 * The Facebook SDK's ShareDialog under its shortened name (Facebook sharing is a service not
 * rebuilt): Facebook is not here, so {@code p(contentType)} (= canShow) answers false and
 * {@code g(content)} (= show) shows nothing.
 */
public class a_2 {
    private final Fragment fragment;

    public a_2(Fragment fragment) {
        this.fragment = fragment;
    }

    public static boolean p(Class<?> contentType) {
        return false;
    }

    public void g(Object content) {
    }
}
