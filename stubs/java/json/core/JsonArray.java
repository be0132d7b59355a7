// Stands in for org.json's JSONArray under the name json.core.JsonArray (one link of the alias chain in stubs/README.md).
package json.core;

public class JsonArray extends lib.json.JsonArray {

    public JsonArray() {
    }

    public JsonArray(String json) throws json.core.JsonException {
        super(json);
    }
}
