package c.g.a;

import com.squareup.okhttp.MultipartBuilder;

/**
 * OkHttp 2's MultipartBuilder under its shortened name: {@code f} = FORM, {@code i} = type,
 * {@code d(name, value)} and {@code e(name, fileName, body)} = addFormDataPart, {@code h} = build.
 */
public final class u {
    public static final t f = t.of(MultipartBuilder.FORM);

    private final MultipartBuilder builder = new MultipartBuilder();

    public u i(t type) {
        builder.type(type.mediaType);
        return this;
    }

    public u d(String name, String value) {
        builder.addFormDataPart(name, value);
        return this;
    }

    public u e(String name, String fileName, y body) {
        builder.addFormDataPart(name, fileName, body);
        return this;
    }

    public y h() {
        return new y(builder.build());
    }
}
