package com.facebook;

/** The Facebook SDK's GraphRequest under its shortened name; {@code r.g_2} is its GraphJSONObjectCallback. */
public class r extends GraphRequest {
    r(AccessToken accessToken, GraphJSONObjectCallback callback) {
        super(accessToken, callback);
    }

    public static r K(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return (r) newMeRequest(accessToken, callback);
    }

    /** GraphJSONObjectCallback under its shortened name: {@code a(object, response)}. */
    public interface g_2 extends GraphJSONObjectCallback {
        void a(org.json.JSONObject object, u response);

        @Override
        default void onCompleted(org.json.JSONObject object, GraphResponse response) {
            a((org.json.JSONObject) object, (u) response);
        }
    }
}
