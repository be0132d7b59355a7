// Stands in for org.json's JSONObject under the name json.core.JsonObject (one link of the alias chain in stubs/README.md).
package json.core;

public class JsonObject extends lib.json.JsonObject {

    public JsonObject() {
    }

    public JsonObject(String json) throws json.core.JsonException {
        super(json);
    }
}
