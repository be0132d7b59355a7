package mirivik.fintech.oorth.event;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Like request whose body carries the account, token and the id of the item the listener holds.
 */
class LikeRequest extends ApiRequest {
    final LikeClickListener listener;

    LikeRequest(LikeClickListener listener, int method, String url, Map params, Response.Listener responseListener, Response.ErrorListener errorListener) {
        super(method, url, params, responseListener, errorListener);
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        // The id is sent as the raw String from the JSON, "" if it was absent.
        params.put("itemId", listener.item.getId());
        return params;
    }
}
