// Stands in for org.json's JSONArray under the name lib.json.JsonArray (one link of the alias chain in stubs/README.md).
package lib.json;

public class JsonArray extends m.a.JsonArray {

    public JsonArray() {
    }

    public JsonArray(String json) throws json.core.JsonException {
        super(json);
    }
}
