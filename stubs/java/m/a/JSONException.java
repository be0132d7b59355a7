// Stands in for org.json's JSONException under the name m.a.JSONException (one link of the alias chain in stubs/README.md).
package m.a;

public class JSONException extends m.a.b_2 {

    public JSONException(String message) {
        super(message);
    }
}
