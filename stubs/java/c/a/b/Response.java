// Stands in for Volley's com.android.volley.Response under the name c.a.b.Response: only its
// listener interfaces, each extending the real one.
package c.a.b;

public final class Response {

    private Response() {
    }

    public interface Listener<T> extends com.android.volley.Response.Listener<T> {
    }

    /** Error listener whose callers take the error as c.a.b.VolleyError. */
    public interface ErrorListener extends com.android.volley.Response.ErrorListener {
        void onErrorResponse(VolleyError error);

        @Override
        default void onErrorResponse(com.android.volley.VolleyError error) {
            onErrorResponse(VolleyError.of(error));
        }
    }
}
