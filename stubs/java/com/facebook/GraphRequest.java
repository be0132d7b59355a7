package com.facebook;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's GraphRequest: a request to Facebook's Graph API, a service this
 * build has not. {@code executeAsync} sends nothing, so the callback is never called.
 */
public class GraphRequest {
    /** Told the Graph API's answer. */
    public interface GraphJSONObjectCallback {
        void onCompleted(org.json.JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    protected GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
    }
}
