// Stands in for org.json's JSONArray under the name m.a.JSONArray (one link of the alias chain in stubs/README.md).
package m.a;

public class JSONArray extends m.a.a_2 {

    public JSONArray() {
    }

    public JSONArray(String json) throws json.core.JsonException {
        super(json);
    }
}
