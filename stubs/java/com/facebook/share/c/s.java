package com.facebook.share.c;

import android.graphics.Bitmap;

/**
 * The Facebook SDK's SharePhoto under its shortened name (Facebook sharing is a service not
 * rebuilt): a photo to share. Its builder {@code s.b_2}: {@code o} = setBitmap, {@code p} =
 * setCaption, {@code i} = build.
 */
public class s {
    final Bitmap bitmap;
    final String caption;

    s(Bitmap bitmap, String caption) {
        this.bitmap = bitmap;
        this.caption = caption;
    }

    public static class b_2 {
        private Bitmap bitmap;
        private String caption;

        public b_2 o(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public b_2 p(String caption) {
            this.caption = caption;
            return this;
        }

        public s i() {
            return new s(bitmap, caption);
        }
    }
}
