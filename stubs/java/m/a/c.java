// Stands in for org.json's JSONObject under the shortened name m.a.c: the top of the object alias
// chain (stubs/README.md). The shortened members are declared here and hand on to org.json; they
// throw the deepest exception alias and return the deepest object/array aliases, so callers typed
// with any alias fit. A parsed object holds its nested objects and arrays as the deepest aliases.
package m.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class c extends org.json.JSONObject {

    public c() {
    }

    public c(String json) throws json.core.JsonException {
        super(parse(json));
    }

    /** has */
    public boolean i(String name) {
        return has(name);
    }

    /** getString */
    public String h(String name) throws json.core.JsonException {
        return getString(name);
    }

    /** optString */
    public String y(String name) {
        return optString(name);
    }

    /** getBoolean */
    public boolean b(String name) throws json.core.JsonException {
        return getBoolean(name);
    }

    /** getInt */
    public int d(String name) throws json.core.JsonException {
        return getInt(name);
    }

    /** getLong */
    public long g(String name) throws json.core.JsonException {
        return getLong(name);
    }

    /** getDouble */
    public double c(String name) throws json.core.JsonException {
        return getDouble(name);
    }

    /** get */
    public Object a(String name) throws json.core.JsonException {
        return get(name);
    }

    /** getJSONArray */
    public json.core.JsonArray e(String name) throws json.core.JsonException {
        return getJSONArray(name);
    }

    /** getJSONObject */
    public json.core.JsonObject f(String name) throws json.core.JsonException {
        return getJSONObject(name);
    }

    /** put */
    public c D(String name, Object value) throws json.core.JsonException {
        return put(name, value);
    }

    /** put */
    public c C(String name, long value) throws json.core.JsonException {
        return put(name, value);
    }

    /** getJSONArray */
    public json.core.JsonArray getJsonArray(String name) throws json.core.JsonException {
        return getJSONArray(name);
    }

    /** getJSONObject */
    public json.core.JsonObject getJsonObject(String name) throws json.core.JsonException {
        return getJSONObject(name);
    }

    /** put */
    public c putBoolean(String name, boolean value) throws json.core.JsonException {
        return put(name, value);
    }

    /** put */
    public c putLong(String name, long value) throws json.core.JsonException {
        return put(name, value);
    }

    /** put */
    public c putString(String name, String value) throws json.core.JsonException {
        return put(name, value);
    }

    // org.json's members, narrowed to the deepest aliases.

    @Override
    public Object get(String name) throws json.core.JsonException {
        try {
            return super.get(name);
        } catch (org.json.JSONException e) {
            throw wrap(e);
        }
    }

    @Override
    public String getString(String name) throws json.core.JsonException {
        try {
            return super.getString(name);
        } catch (org.json.JSONException e) {
            throw wrap(e);
        }
    }

    @Override
    public boolean getBoolean(String name) throws json.core.JsonException {
        try {
            return super.getBoolean(name);
        } catch (org.json.JSONException e) {
            throw wrap(e);
        }
    }

    @Override
    public int getInt(String name) throws json.core.JsonException {
        try {
            return super.getInt(name);
        } catch (org.json.JSONException e) {
            throw wrap(e);
        }
    }

    @Override
    public long getLong(String name) throws json.core.JsonException {
        try {
            return super.getLong(name);
        } catch (org.json.JSONException e) {
            throw wrap(e);
        }
    }

    @Override
    public double getDouble(String name) throws json.core.JsonException {
        try {
            return super.getDouble(name);
        } catch (org.json.JSONException e) {
            throw wrap(e);
        }
    }

    @Override
    public json.core.JsonArray getJSONArray(String name) throws json.core.JsonException {
        try {
            return (json.core.JsonArray) deep(super.getJSONArray(name));
        } catch (org.json.JSONException e) {
            throw wrap(e);
        }
    }

    @Override
    public json.core.JsonObject getJSONObject(String name) throws json.core.JsonException {
        try {
            return (json.core.JsonObject) deep(super.getJSONObject(name));
        } catch (org.json.JSONException e) {
            throw wrap(e);
        }
    }

    @Override
    public c put(String name, Object value) throws json.core.JsonException {
        try {
            super.put(name, value);
            return this;
        } catch (org.json.JSONException e) {
            throw wrap(e);
        }
    }

    @Override
    public c put(String name, long value) throws json.core.JsonException {
        try {
            super.put(name, value);
            return this;
        } catch (org.json.JSONException e) {
            throw wrap(e);
        }
    }

    @Override
    public c put(String name, boolean value) throws json.core.JsonException {
        try {
            super.put(name, value);
            return this;
        } catch (org.json.JSONException e) {
            throw wrap(e);
        }
    }

    private static java.util.Map<String, Object> parse(String json) throws json.core.JsonException {
        org.json.JSONObject o;
        try {
            o = new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            throw wrap(e);
        }
        java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            map.put(k, deep(o.opt(k)));
        }
        return map;
    }

    static json.core.JsonException wrap(org.json.JSONException e) {
        if (e instanceof json.core.JsonException) {
            return (json.core.JsonException) e;
        }
        json.core.JsonException w = new json.core.JsonException(e.getMessage());
        w.initCause(e);
        return w;
    }

    /** The value with every object and array in it as the deepest alias. */
    static Object deep(Object v) {
        if (v instanceof org.json.JSONObject && !(v instanceof json.core.JsonObject)) {
            org.json.JSONObject o = (org.json.JSONObject) v;
            json.core.JsonObject d = new json.core.JsonObject();
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            for (String k : keys) {
                try {
                    d.put(k, deep(o.opt(k)));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return d;
        }
        if (v instanceof org.json.JSONArray && !(v instanceof json.core.JsonArray)) {
            org.json.JSONArray a = (org.json.JSONArray) v;
            json.core.JsonArray d = new json.core.JsonArray();
            for (int i = 0; i < a.length(); i++) {
                d.put(deep(a.opt(i)));
            }
            return d;
        }
        return v;
    }
}
