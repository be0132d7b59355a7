// Stands in for org.json's JSONException under the name m.a.b_2 (one link of the alias chain in stubs/README.md).
package m.a;

public class b_2 extends m.a.b {

    public b_2(String message) {
        super(message);
    }
}
