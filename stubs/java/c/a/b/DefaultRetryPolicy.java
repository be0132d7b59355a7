// Stands in for Volley's com.android.volley.DefaultRetryPolicy under the name c.a.b.DefaultRetryPolicy.
package c.a.b;

public class DefaultRetryPolicy extends d_2 {

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
