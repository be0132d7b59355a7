// Stands in for org.json's JSONException under the name m.a.b (one link of the alias chain in stubs/README.md).
package m.a;

public class b extends org.json.JSONException {

    public b(String message) {
        super(message);
    }
}
