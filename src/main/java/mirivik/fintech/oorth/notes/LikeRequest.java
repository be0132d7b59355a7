/*
 * Sends items.like for one note as a POST form, taking the account id and access token from App
 * and the note id from the LikeClickListener that built the request.
 */
package mirivik.fintech.oorth.notes;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

class LikeRequest extends ApiRequest {
    final LikeClickListener listener;

    LikeRequest(LikeClickListener listener, int type, String url, Map map, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(type, url, map, responseListener, errorListener);
        this.listener = listener;
    }

    /**
     * Volley calls this while it builds the POST body, so each value is read when the request goes
     * out.
     */
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        params.put("itemId", Long.toString(listener.itemId));
        return params;
    }
}
