package com.facebook.share.c;

import java.util.ArrayList;
import java.util.List;

/**
 * The Facebook SDK's SharePhotoContent under its shortened name: photos to share. Its builder
 * {@code t.b_2}: {@code o} = addPhoto, {@code q} = build.
 */
public class t {
    final List<s> photos;

    t(List<s> photos) {
        this.photos = photos;
    }

    public static class b_2 {
        private final List<s> photos = new ArrayList<>();

        public b_2 o(s photo) {
            photos.add(photo);
            return this;
        }

        public t q() {
            return new t(new ArrayList<>(photos));
        }
    }
}
