/*
 * Volley request for the like call that reads its body parameters from the App singleton and from
 * the itemId of the LikeClickListener that created it.
 */
package mirivik.fintech.oorth.chat;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

class LikeRequest extends ApiRequest {
    final LikeClickListener context;

    LikeRequest(LikeClickListener context, int method, String url, Map<String, String> headers, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, headers, listener, errorListener);
        this.context = context;
    }

    /**
     * Prepares parameters for a like API request.
     *
     * @return Map of parameters
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        // The caller passes 1, Volley's POST code, and itemId is sent as a decimal string read
        // from the listener when this method runs.
        params.put("itemId", Long.toString(context.itemId));
        return params;
    }
}
