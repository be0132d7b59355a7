/*
 * Builds the like request for one tap. It keeps the LikeClickListener that created it, and when
 * the request asks for its form fields it reads the account id and access token from App and the
 * item id from that listener's item.
 */
package mirivik.fintech.oorth.event;

import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

class LikeRequest extends ApiRequest {
    final LikeClickListener clickListener;

    LikeRequest(LikeClickListener clickListener, int method, String url, Map map, com.android.volley.Response.Listener responseListener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, map, responseListener, errorListener);
        this.clickListener = clickListener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        params.put("itemId", this.clickListener.item.getId());
        return params;
    }
}
