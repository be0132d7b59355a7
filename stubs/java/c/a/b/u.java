// Stands in for Volley's com.android.volley.VolleyError under the shortened name c.a.b.u.
// Callers read the answer's status as er.f.f (networkResponse.statusCode), so f holds the response
// as a NetworkResponse whose f is its status code.
package c.a.b;

import com.android.volley.NetworkResponse;

public class u extends com.android.volley.VolleyError {

    /** The network response (networkResponse), or null when none came. */
    public final Net f;

    private final com.android.volley.VolleyError error;

    public u(com.android.volley.VolleyError error) {
        super(error.networkResponse == null ? null : new Net(error.networkResponse));
        this.error = error;
        f = (Net) networkResponse;
        initCause(error);
    }

    @Override
    public String getMessage() {
        return error.getMessage();
    }

    /** Volley's NetworkResponse with its status code also as field f. */
    public static class Net extends NetworkResponse {
        public final int f;

        Net(NetworkResponse response) {
            super(response.statusCode, response.data, response.notModified, response.networkTimeMs,
                    response.allHeaders);
            f = response.statusCode;
        }
    }
}
