// Stands in for org.json's JSONException under the name lib.json.JsonException (one link of the alias chain in stubs/README.md).
package lib.json;

public class JsonException extends m.a.JsonException {

    public JsonException(String message) {
        super(message);
    }
}
