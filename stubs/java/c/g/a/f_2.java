package c.g.a;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * OkHttp 2's Callback under its shortened name: {@code a(response)} = onResponse,
 * {@code b(request, e)} = onFailure. It is a real Callback, so the client hands it to Call.enqueue.
 */
public abstract class f_2 implements Callback {
    public abstract void a(z response) throws IOException;

    public abstract void b(x request, IOException e);

    @Override
    public final void onResponse(Response response) throws IOException {
        a(new z(response));
    }

    @Override
    public final void onFailure(Request request, IOException e) {
        b(new x(request), e);
    }
}
