package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for the Facebook SDK's ShareVideo: a video to share, made by its Builder ({@code setLocalUrl}, {@code build}). */
public class ShareVideo {
    final Uri localUrl;

    ShareVideo(Uri localUrl) {
        this.localUrl = localUrl;
    }

    public static class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(localUrl);
        }
    }
}
