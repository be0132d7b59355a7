package c.g.a;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;

/**
 * OkHttp 2's RequestBody under its shortened name: it is a RequestBody that writes the body it was
 * made from. {@code c(type, file)} = RequestBody.create.
 */
public class y extends RequestBody {
    private final RequestBody body;

    y(RequestBody body) {
        this.body = body;
    }

    public static y c(t contentType, File file) {
        return new y(RequestBody.create(contentType == null ? null : contentType.mediaType, file));
    }

    public static y c(t contentType, String content) {
        return new y(RequestBody.create(contentType == null ? null : contentType.mediaType, content));
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }
}
