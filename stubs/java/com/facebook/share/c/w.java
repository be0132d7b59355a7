package com.facebook.share.c;

/**
 * The Facebook SDK's ShareVideoContent under its shortened name. Builder {@code w.b_2}: {@code t} =
 * setVideo, {@code s} = setContentTitle, {@code r} = build.
 */
public class w {
    final v video;
    final String title;

    w(v video, String title) {
        this.video = video;
        this.title = title;
    }

    public static class b_2 {
        private v video;
        private String title;

        public b_2 t(v video) {
            this.video = video;
            return this;
        }

        public b_2 s(String title) {
            this.title = title;
            return this;
        }

        public w r() {
            return new w(video, title);
        }
    }
}
