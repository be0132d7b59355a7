/*
 * Sends a like for one item. getParams supplies the signed-in account id and access token from
 * App, and the item id from the click listener that built the request.
 */
package mirivik.fintech.oorth;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

class LikeRequest extends ApiRequest
{
    final LikeClickListener clickListener;

    LikeRequest(final LikeClickListener clickListener, final int method, final String url, final Map<String, String> params, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
        this.clickListener = clickListener;
    }

    @Override
    protected Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<String, String>();
        // These values are read when Volley asks for the params, not when the request is
        // constructed.
        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        params.put("itemId", this.clickListener.item.getId());
        return params;
    }
}
