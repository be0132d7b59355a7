package com.facebook.share.c;

import android.net.Uri;

/** The Facebook SDK's ShareVideo under its shortened name: a video to share. Builder {@code v.b_2}: {@code i} = setLocalUrl, {@code f} = build. */
public class v {
    final Uri localUrl;

    v(Uri localUrl) {
        this.localUrl = localUrl;
    }

    public static class b_2 {
        private Uri localUrl;

        public b_2 i(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public v f() {
            return new v(localUrl);
        }
    }
}
