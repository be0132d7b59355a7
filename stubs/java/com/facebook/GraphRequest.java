package com.facebook;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's GraphRequest: a request to Facebook's Graph API, a service this
 * build has not. {@code K(token, callback)} = newMeRequest; {@code a0} = setParameters;
 * {@code i} = executeAsync, which sends nothing, so the callback is never called.
 */
public class GraphRequest {
    /** Told the Graph API's answer: {@code onCompleted}, or (on {@code r.g_2}) {@code a}. */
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
        return new r(accessToken, callback);
    }

    public static GraphRequest K(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return newMeRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void a0(Bundle parameters) {
        setParameters(parameters);
    }

    public void executeAsync() {
    }

    public void i() {
        executeAsync();
    }
}
