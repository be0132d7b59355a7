// Stands in for org.json's JSONObject under the name lib.json.JsonObject (one link of the alias chain in stubs/README.md).
package lib.json;

public class JsonObject extends m.a.JsonObject {

    public JsonObject() {
    }

    public JsonObject(String json) throws json.core.JsonException {
        super(json);
    }
}
