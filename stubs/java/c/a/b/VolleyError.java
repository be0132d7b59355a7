// Stands in for Volley's com.android.volley.VolleyError under the name c.a.b.VolleyError: the
// deepest error alias (below c.a.b.u), so one wrapped error reaches every alias listener.
package c.a.b;

public class VolleyError extends u {

    public VolleyError(com.android.volley.VolleyError error) {
        super(error);
    }

    /** The error itself when already wrapped, else a wrapper keeping its network response. */
    public static VolleyError of(com.android.volley.VolleyError error) {
        return error instanceof VolleyError ? (VolleyError) error : new VolleyError(error);
    }
}
