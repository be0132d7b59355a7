// Stands in for org.json's JSONArray under the name m.a.JsonArray (one link of the alias chain in stubs/README.md).
package m.a;

public class JsonArray extends m.a.JSONArray {

    public JsonArray() {
    }

    public JsonArray(String json) throws json.core.JsonException {
        super(json);
    }
}
