package c.g.a;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * OkHttp 2's Response under its shortened name: {@code k()} = body, whose {@code i()} = string.
 */
public final class z {
    final Response response;

    z(Response response) {
        this.response = response;
    }

    public Body k() {
        return new Body(response.body());
    }

    /** The response body as the callers read it: {@code i()} = ResponseBody.string. */
    public static final class Body {
        private final ResponseBody body;

        Body(ResponseBody body) {
            this.body = body;
        }

        public String i() throws IOException {
            return body.string();
        }
    }
}
