// Stands in for org.json's JSONObject under the name m.a.JsonObject (one link of the alias chain in stubs/README.md).
package m.a;

public class JsonObject extends m.a.JSONObject {

    public JsonObject() {
    }

    public JsonObject(String json) throws json.core.JsonException {
        super(json);
    }
}
