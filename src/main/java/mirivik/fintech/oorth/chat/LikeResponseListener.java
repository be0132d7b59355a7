package mirivik.fintech.oorth.chat;

import m.a.JSONException;
import m.a.JSONObject;

import c.a.b.Response;

/**
 * Writes the server's likesCount and myLike back into the event model, without redrawing the row.
 */
class LikeResponseListener implements Response.Listener<JSONObject> {
    final LikeClickListener context;

    LikeResponseListener(LikeClickListener context) {
        this.context = context;
    }

    /**
     * Handles the response from a like API request.
     * Updates the like status and count on success.
     *
     * @param res JSON response from the server
     */
    @Override
    public void onResponse(JSONObject res) {
        res.toString();
        try {
            boolean error = res.getBoolean("error");
            if (!error) {
                // Both keys must be present; if either is missing, JSONException stops any further
                // update and is only logged.
                context.ca.setLikesCount(res.getString("likesCount"));
                context.ca.setMyLike(res.getString("myLike"));
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }
}
