// Stands in for Volley's com.android.volley.Request under the name c.a.b.Request (below c.a.b.n_2;
// Request.Method is the real one, inherited).
package c.a.b;

public abstract class Request<T> extends n_2<T> {

    public Request(int method, String url, com.android.volley.Response.ErrorListener listener) {
        super(method, url, listener);
    }
}
