/*
 * Like request for a donation row whose form fields are built when the request is sent, reading
 * the donation through the LikeClickListener that created it.
 */
package mirivik.fintech.oorth.feed;

import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

class LikeRequest extends ApiRequest {

    final LikeClickListener listener;

    LikeRequest(LikeClickListener lr, int method, String url, Map<String, String> parameters, com.android.volley.Response.Listener<org.json.JSONObject> responseListener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, parameters, responseListener, errorListener);
        listener = lr;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        // The server is given the donation's post id, not its donation id.
        params.put("itemId", listener.donation.getPostId());

        return params;
    }

}
