package c.g.a;

import com.squareup.okhttp.OkHttpClient;

/**
 * OkHttp 2's OkHttpClient under its shortened name: {@code G(request)} = newCall, whose
 * {@code d(callback)} = enqueue.
 */
public class v extends OkHttpClient {
    public PendingCall G(x request) {
        return new PendingCall(newCall(request.request));
    }

    /** OkHttp's Call as the callers use it: {@code d(callback)} = enqueue. */
    public static final class PendingCall {
        private final com.squareup.okhttp.Call call;

        PendingCall(com.squareup.okhttp.Call call) {
            this.call = call;
        }

        public void d(f_2 callback) {
            call.enqueue(callback);
        }
    }
}
