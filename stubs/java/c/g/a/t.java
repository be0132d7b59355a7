package c.g.a;

import com.squareup.okhttp.MediaType;

/** OkHttp 2's MediaType under its shortened name: {@code c(String)} = MediaType.parse. */
public final class t {
    final MediaType mediaType;

    private t(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static t c(String string) {
        MediaType parsed = MediaType.parse(string);
        return parsed == null ? null : new t(parsed);
    }

    static t of(MediaType mediaType) {
        return new t(mediaType);
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }
}
