package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's ShareVideoContent, made by its Builder ({@code setVideo},
 * {@code setContentTitle}, {@code build}).
 */
public class ShareVideoContent {
    final ShareVideo video;
    final String title;

    ShareVideoContent(ShareVideo video, String title) {
        this.video = video;
        this.title = title;
    }

    public static class Builder {
        private ShareVideo video;
        private String title;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(video, title);
        }
    }
}
