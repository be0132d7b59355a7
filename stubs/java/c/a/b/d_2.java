// Stands in for Volley's com.android.volley.DefaultRetryPolicy under the shortened name c.a.b.d_2.
package c.a.b;

public class d_2 extends com.android.volley.DefaultRetryPolicy {

    public d_2(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
