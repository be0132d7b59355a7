// Stands in for org.json's JSONObject under the name m.a.c_2 (one link of the alias chain in stubs/README.md).
package m.a;

public class c_2 extends m.a.c {

    public c_2() {
    }

    public c_2(String json) throws json.core.JsonException {
        super(json);
    }
}
