// Stands in for Volley's com.android.volley.Request under the shortened name c.a.b.n_2.
package c.a.b;

public abstract class n_2<T> extends com.android.volley.Request<T> {

    public n_2(int method, String url, com.android.volley.Response.ErrorListener listener) {
        super(method, url, listener);
    }
}
