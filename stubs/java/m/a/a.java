// Stands in for org.json's JSONArray under the shortened name m.a.a: the top of the array alias
// chain (stubs/README.md). The shortened members are declared here and hand on to org.json; they
// throw the deepest exception alias and return the deepest object/array aliases.
package m.a;

import java.util.Collection;

public class a extends org.json.JSONArray {

    public a() {
    }

    public a(String json) throws json.core.JsonException {
        super(parse(json));
    }

    /** length */
    public int j() {
        return length();
    }

    /** get */
    public Object a(int index) throws json.core.JsonException {
        return get(index);
    }

    /** getString */
    public String g(int index) throws json.core.JsonException {
        return getString(index);
    }

    /** getLong */
    public long f(int index) throws json.core.JsonException {
        return getLong(index);
    }

    /** getJSONObject */
    public json.core.JsonObject e(int index) throws json.core.JsonException {
        return getJSONObject(index);
    }

    /** getJSONObject */
    public json.core.JsonObject getJsonObject(int index) throws json.core.JsonException {
        return getJSONObject(index);
    }

    /** put */
    public a A(Object value) {
        put(value);
        return this;
    }

    // org.json's members, narrowed to the deepest aliases.

    @Override
    public Object get(int index) throws json.core.JsonException {
        try {
            return super.get(index);
        } catch (org.json.JSONException e) {
            throw c.wrap(e);
        }
    }

    @Override
    public String getString(int index) throws json.core.JsonException {
        try {
            return super.getString(index);
        } catch (org.json.JSONException e) {
            throw c.wrap(e);
        }
    }

    @Override
    public long getLong(int index) throws json.core.JsonException {
        try {
            return super.getLong(index);
        } catch (org.json.JSONException e) {
            throw c.wrap(e);
        }
    }

    @Override
    public json.core.JsonObject getJSONObject(int index) throws json.core.JsonException {
        try {
            return (json.core.JsonObject) c.deep(super.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw c.wrap(e);
        }
    }

    private static Collection<Object> parse(String json) throws json.core.JsonException {
        org.json.JSONArray a;
        try {
            a = new org.json.JSONArray(json);
        } catch (org.json.JSONException e) {
            throw c.wrap(e);
        }
        java.util.List<Object> list = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(c.deep(a.opt(i)));
        }
        return list;
    }
}
