// Stands in for Volley's RetryPolicy under the name c.a.b.RetryPolicy. Callers both construct it
// like DefaultRetryPolicy (timeout, retries, multiplier) and subclass it, overriding either the real
// members (taking c.a.b.VolleyError) or b() (timeout) and c() (retry count).
package c.a.b;

public class RetryPolicy extends com.android.volley.DefaultRetryPolicy {

    public RetryPolicy() {
    }

    public RetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }

    public int b() {
        return super.getCurrentTimeout();
    }

    public int c() {
        return super.getCurrentRetryCount();
    }

    @Override
    public int getCurrentTimeout() {
        return b();
    }

    @Override
    public int getCurrentRetryCount() {
        return c();
    }

    @Override
    public void retry(com.android.volley.VolleyError error) throws com.android.volley.VolleyError {
        retry(VolleyError.of(error));
    }

    public void retry(VolleyError error) throws VolleyError {
        try {
            super.retry(error);
        } catch (com.android.volley.VolleyError e) {
            throw (VolleyError) e;
        }
    }
}
