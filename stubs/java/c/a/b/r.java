// Stands in for Volley's com.android.volley.RetryPolicy under the shortened name c.a.b.r:
// b() the current timeout, c() the current retry count, a(error) retry (throws to give up).
package c.a.b;

public interface r extends com.android.volley.RetryPolicy {
    void a(u error) throws u;

    int b();

    int c();

    @Override
    default int getCurrentTimeout() {
        return b();
    }

    @Override
    default int getCurrentRetryCount() {
        return c();
    }

    @Override
    default void retry(com.android.volley.VolleyError error) throws com.android.volley.VolleyError {
        a(VolleyError.of(error));
    }
}
