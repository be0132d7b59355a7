// Stands in for Volley's com.android.volley.Response listeners under the name c.a.b.VolleyResponse
// (ResponseListener: Listener; ErrorListener: ErrorListener taking c.a.b.VolleyError).
package c.a.b;

public final class VolleyResponse {

    private VolleyResponse() {
    }

    public interface ResponseListener<T> extends com.android.volley.Response.Listener<T> {
    }

    public interface ErrorListener extends com.android.volley.Response.ErrorListener {
        void onErrorResponse(VolleyError error);

        @Override
        default void onErrorResponse(com.android.volley.VolleyError error) {
            onErrorResponse(VolleyError.of(error));
        }
    }
}
