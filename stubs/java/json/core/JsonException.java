// Stands in for org.json's JSONException under the name json.core.JsonException (one link of the alias chain in stubs/README.md).
package json.core;

public class JsonException extends lib.json.JsonException {

    public JsonException(String message) {
        super(message);
    }
}
