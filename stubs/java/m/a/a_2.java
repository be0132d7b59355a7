// Stands in for org.json's JSONArray under the name m.a.a_2 (one link of the alias chain in stubs/README.md).
package m.a;

public class a_2 extends m.a.a {

    public a_2() {
    }

    public a_2(String json) throws json.core.JsonException {
        super(json);
    }
}
