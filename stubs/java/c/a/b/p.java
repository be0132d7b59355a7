// Stands in for Volley's com.android.volley.Response under the shortened name c.a.b.p: only its
// listener interfaces, each extending the real one (b_2, b: Listener; a_2, a: ErrorListener).
package c.a.b;

public final class p {

    private p() {
    }

    public interface b_2<T> extends com.android.volley.Response.Listener<T> {
    }

    public interface b<T> extends com.android.volley.Response.Listener<T> {
    }

    /** Error listener whose callers take the error as c.a.b.u. */
    public interface a_2 extends com.android.volley.Response.ErrorListener {
        void onErrorResponse(u error);

        @Override
        default void onErrorResponse(com.android.volley.VolleyError error) {
            onErrorResponse((u) VolleyError.of(error));
        }
    }

    /** Error listener whose callers take the error as c.a.b.VolleyError. */
    public interface a extends com.android.volley.Response.ErrorListener {
        void onErrorResponse(VolleyError error);

        @Override
        default void onErrorResponse(com.android.volley.VolleyError error) {
            onErrorResponse(VolleyError.of(error));
        }
    }
}
