// Stands in for org.json's JSONException under the name m.a.JsonException (one link of the alias chain in stubs/README.md).
package m.a;

public class JsonException extends m.a.JSONException {

    public JsonException(String message) {
        super(message);
    }
}
