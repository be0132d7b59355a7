package com.facebook.share.widget;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the Facebook SDK's ShareDialog (Facebook sharing is a service not rebuilt):
 * Facebook is not here, so {@code canShow(contentType)} answers false and {@code show(content)}
 * shows nothing.
 */
public class ShareDialog {
    private final Fragment fragment;

    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void show(Object content) {
    }
}
