package mirivik.fintech.oorth.event;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Like toggle request whose parameters are read from the clicked item when the request is sent.
 */
class LikeRequest extends ApiRequest {

    private final LikeClickListener clickListener;

    LikeRequest(LikeClickListener clickListener, int method, String url, Map<String, String> params, Response.Listener<JSONObject> jsonObjectResponseListener, Response.ErrorListener errorListener) {
        super(method, url, params, jsonObjectResponseListener, errorListener);
        this.clickListener = clickListener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Built here instead of being passed through the constructor (which receives null), so the
        // item id is read when the request runs.
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        params.put("itemId", clickListener.item.getId());

        return params;
    }
}
