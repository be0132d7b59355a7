// Stands in for org.json's JSONObject under the name m.a.JSONObject (one link of the alias chain in stubs/README.md).
package m.a;

public class JSONObject extends m.a.c_2 {

    public JSONObject() {
    }

    public JSONObject(String json) throws json.core.JsonException {
        super(json);
    }
}
