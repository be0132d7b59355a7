package c.g.a;

import com.squareup.okhttp.Request;

/**
 * OkHttp 2's Request under its shortened name; {@code x.b_2} is its Builder: {@code m} = url,
 * {@code f} = header, {@code j} = post, {@code g} = build.
 */
public final class x {
    final Request request;

    x(Request request) {
        this.request = request;
    }

    @Override
    public String toString() {
        return request.toString();
    }

    public static final class b_2 {
        private final Request.Builder builder = new Request.Builder();

        public b_2 m(String url) {
            builder.url(url);
            return this;
        }

        public b_2 f(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public b_2 j(y body) {
            builder.post(body);
            return this;
        }

        public x g() {
            return new x(builder.build());
        }
    }
}
