package mirivik.fintech.oorth.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Volley request to the app's API: the params go as a form POST (Request.Method.POST), the answer
 * body is parsed as a JSON object and handed to the listener on the main thread; a body that is not
 * a JSON object is a ParseError. Errors reach the error listener as Volley's VolleyError, which keeps the
 * network response. Screens pass the params either here or by overriding getParams().
 */
public class ApiRequest extends Request<JSONObject> {

    private final Response.Listener<? super JSONObject> listener;
    private final Map<String, String> params;

    public ApiRequest(int method, String url, Map<String, String> params,
                      Response.Listener<? super JSONObject> responseListener,
                      Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params;
        // Answers depend on the params and the moment, not on the URL alone.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(body), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
