/*
 * Like request for a feed item whose form fields are filled when the request is sent, reading the
 * item through the LikeToggleListener that built it.
 */
package mirivik.fintech.oorth.feed;

import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

class LikeToggleRequest extends ApiRequest {

    final LikeToggleListener listener;

    LikeToggleRequest(LikeToggleListener lr, int method, String url, Map<String, String> parameters,
                      com.android.volley.Response.Listener<org.json.JSONObject> responseListener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, parameters, responseListener, errorListener);
        listener = lr;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        // The item's numeric id goes out as its decimal string under itemId.
        params.put("itemId", Long.toString(listener.content.getId()));

        return params;
    }

}
